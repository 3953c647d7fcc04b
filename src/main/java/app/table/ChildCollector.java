/*
 * Brings the nodes of a source-graph selection into a target document and can build a matching
 * selection there. Each node is mapped to its counterpart in the document. Detached counterparts
 * are reinserted, while unmapped nodes or nodes owned by another graph are gathered and copied
 * over in one nested sync. After that, counterparts are looked up again to fill the selection.
 */
package app.table;

import app.util.ContextHolder;
import app.graph.Document2;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

final class ChildCollector extends NodeLayoutBase {
	
	private final HierarchySync owner;
	
	ChildCollector(HierarchySync owner, Document2 doc) {
		super(doc);
		this.owner = owner;
	}
	
	ChildCollector(HierarchySync owner, Document2 doc, Node node) {
		super(doc, node);
		this.owner = owner;
	}

	/**
	 * Returns a new collector over doc that holds the counterparts of this collector's nodes.
	 */
	public Layout createSelection(Document2 doc) {
		ChildCollector selection = new ChildCollector(owner, doc);
		collectChildren(doc, selection);
		return selection;
	}

	/**
	 * Does the same mapping and syncing as createSelection, but collects nothing.
	 */
	public void clearSelection(Document2 doc) {
		collectChildren(doc, null);
	}
	
	private void collectChildren(Document2 doc, ChildCollector selection) {
		boolean debug = LayoutDebugFlags.debug;
		
		NodeList unroll = new NodeList();
		for(NodeCursor nc = nodes.cursor(); 
				nc.ok(); nc.next()) {
			
			Node node = nc.node();
			Node internal = HierarchySync.mapNode(owner, sourceGraph, node, doc);
			
			// no node corresponding to selected node yet
			if(internal == null) {
				unroll.add(node);
			// if the internal node is not currently part of a graph
			} else if(internal.getGraph() == null) {
				doc.reInsertNode(internal);
			// if the internal node belongs to another graph
			} else if(internal.getGraph() != doc) {
				unroll.add(node);
				if (!debug) continue; 
				
				unroll.add(node);
			}
			if (debug) break; 
		}
		
		// The sync runs before the selection loop so that counterparts it creates can be found
		// there by findNode.
		if(!unroll.isEmpty()) {
			ContextHolder ctx = HierarchySync.getContext(owner, doc);
			ItemFilter filter = HierarchySync.getFilter(owner, doc);
			NestedSync nestedSync = new NestedSync(owner, ctx, filter);
			
			nestedSync.sync(sourceGraph, 
					unroll.cursor(), doc, null);			
		}
		
		// add the corresponding nodes to the selection
		if(selection != null) {
			for(NodeCursor nc = nodes.cursor(); 
					nc.ok(); nc.next()) {
				Node node = HierarchySync.findNode(owner, sourceGraph, nc.node(), doc);
				if(node != null) {
					selection.addNode(node);
				}
				if (debug) break; 
			}
		}
	}
}
