/*
 * Refreshes the holder's model first, then repaints the holder's component.
 */
package app.table;

class RepaintTask implements Runnable {

	private final CanvasHolder holder;

	RepaintTask(CanvasHolder holder) {
		this.holder = holder;
	}
	
	public void run() {
		CanvasHolder.accessModel(holder).refresh();
		CanvasHolder.accessComponent(holder).repaint();
	}
}
