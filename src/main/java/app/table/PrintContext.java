package app.table;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * Data structure for temporarily saving a printing context and describing the
 * current page and graphics associated with it.
 * 
 */
public class PrintContext {
	/**
	 * Fields are filled within the package; other callers only get read access through the
	 * getters.
	 */
	PageFormat pageFormat;
	Graphics2D graphics;
	int pageX, pageY, pageWidth, pageHeight, pageIndex;

	public int getPageY() {
		return pageY;
	}

	public int getPageX() {
		return pageX;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public Graphics2D getGraphics() {
		return graphics;
	}
	
	public PageFormat getPageFormat() {
		return pageFormat;
	}

	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getPageHeight() {
		return pageHeight;
	}

}
