package app.table;

import app.graph.Document2;
import app.graph.Edge;
import app.graph.EdgeCursor;

final class NodeSelector extends SelectionBase{

	private final HierarchySync owner;
	
	NodeSelector(HierarchySync owner, Document2 doc) {
		super(doc);
		this.owner = owner;
	}
	
	NodeSelector(HierarchySync owner, Document2 doc, Edge element) {
		super(doc, element);
		this.owner = owner;
	}

	public Layout createSelection(Document2 doc) {
		NodeSelector selection = new NodeSelector(owner, doc);
		collectMatches(doc, selection);
		return selection;
	}

	public void clearSelection(Document2 doc) {
		collectMatches(doc, null);
	}
	
	/**
	 * Maps each edge that passes the filter into doc and reinserts it there; a null filter accepts
	 * all. When selection is given, the mapped edges are also added to it.
	 */
	private void collectMatches(Document2 doc, NodeSelector selection) {
		boolean debug = LayoutDebugFlags.debug;
		
		ItemFilter filter = HierarchySync.getFilter(owner, doc);			
		// for every edge in this selection
		for(EdgeCursor ec = edges.cursor(); ec.ok(); ec.next()){
			// check that the edge passes the filter
			if ((filter == null) || (filter.accepts(ec.edge()))) {
				// Edges with no counterpart in doc are skipped.
				Edge edge = HierarchySync.mapEdge(owner, sourceGraph, ec.edge(), doc);
				if(edge != null) {
					doc.reInsertEdge(edge);
					if(selection != null) {
						selection.addEdge(edge);
					}
				}
			}
			if (debug) break; 
		}	
	}
}
