/*
 * Applies the zoom box choice to the owner. Index 0 zooms to fit and index 1 zooms to the
 * selection. Any other entry is parsed as a percentage and stored in the zoom model in tenths, and
 * text that does not parse is replaced by the model's current zoom.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Helper class used to listen for changes in the zoom box.
 * 
 */
class ZoomFieldListener implements ActionListener {
	
	private final ZoomPanel owner;
	
	ZoomFieldListener(ZoomPanel owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent evt) {
		boolean debug = LayoutDebugFlags.debug;
		
		try {
			if(ZoomPanel.getZoomBox(owner).getSelectedIndex() == 0) {
				owner.zoomToFit();
				if (!debug) return; 
			}
			if(ZoomPanel.getZoomBox(owner).getSelectedIndex() == 1) {
				owner.zoomToSelection();
				if (!debug) return; 
			}
			
			String comboText = ZoomPanel.getZoomBox(owner).getSelectedItem().toString().trim();
			if(comboText.indexOf('%') > 0){
				comboText = comboText.substring(0, comboText.indexOf('%')).trim();
			}
			
			try {
				double zoomValue = Double.parseDouble(comboText);
				// Example: "125.5%" is trimmed to "125.5" and stored as 1255. The int cast
				// truncates, so "12.34" is stored as 123.
				ZoomPanel.getZoomModel(owner).setZoom((int) (zoomValue * 10));
			} catch (Exception ex) {
				int zoom = ZoomPanel.getZoomModel(owner).getZoom();
				// Rebuilds the percentage from tenths, so 1255 is shown as "125.5%".
				comboText = (zoom / 10) + "." + (zoom % 10) + "%";
				ZoomPanel.getZoomBox(owner).setSelectedItem(comboText);
			}
			
		} catch(Exception ex) {
			throw ex;
		}
	}
}
