package app.table;

import app.graph.Document2;
import app.graph.Node;
import app.graph.NodeList;

abstract class NodeLayoutBase extends LayoutBase {

	/**
	 * Nodes the subclasses work on; the second constructor starts it with one node.
	 */
	final NodeList nodes;

	NodeLayoutBase(Document2 doc) {
		super(doc);
		nodes = new NodeList();
	}

	NodeLayoutBase(Document2 doc, Node node) {
		super(doc);
		nodes = new NodeList(node);
	}

	void addNode(Node node) {
		nodes.add(node);
	}
}
