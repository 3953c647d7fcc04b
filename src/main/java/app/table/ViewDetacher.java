package app.table;

import app.graph.Document2;

/**
* Class that detaches an
* <code>UndoManager</code> from a graph.
*/
class ViewDetacher implements DocumentCallback {

	/**
	* Detaches the undo manager from the graph.
	*/
	public void detachView(Document2 doc) {
		doc.removeGraphListener(owner);
		if(doc instanceof Graph) {
			Graph graph = (Graph)doc;
			// The handler is cleared only while it is still this undo manager, so a handler
			// installed by someone else stays in place.
			if(graph.getChangeHandler() == owner) {
				graph.setChangeHandler(null);
			}
		}
	}

	ViewDetacher(UndoManager owner) {
		this.owner = owner;
	}

	private final UndoManager owner;

}
