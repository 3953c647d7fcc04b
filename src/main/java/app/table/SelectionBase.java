/*
 * Base for selections that gather document edges into a set, which starts empty or seeded with one
 * edge and grows through addEdge.
 */
package app.table;

import app.graph.Document2;
import app.graph.Edge;
import app.graph.NodeSet;

abstract class SelectionBase extends LayoutBase {
	
	final NodeSet edges;
	
	SelectionBase(Document2 doc) {
		super(doc);
		edges = new NodeSet();
	}
	
	SelectionBase(Document2 doc, Edge element) {
		super(doc);
		edges = new NodeSet(element);
	}
	
	void addEdge(Edge edge) {
		edges.add(edge);
	}
	
}
