package app.table;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.NodeMover;
import app.table.hierarchy.GroupNode;
import app.table.hierarchy.HierarchyManager;
import app.table.hierarchy.NodeToggle;

/**
 * Removes the selected nodes from their parent nodes. Nodes that have inner
 * nodes are moved together with them.
 * 
 */
public class DetachAction extends HierarchyAction {
	
	private boolean  preserveState;
	
	public DetachAction() {
		this(null);
	}
	
	public DetachAction(GraphView graphView) {
		super(ActionKeys.DETACH.toString(), graphView);
	}

	public void actionPerformed(ActionEvent e) {		
		GraphView view = getView(e);
		if (view != null) {
			applyToSelection(view);
		}
	}
	
	/**
	 * Nodes to detach are collected first and changed afterwards, inside one update batch, rather
	 * than while iterating graph.nodes().
	 */
	public void applyToSelection(GraphView view) {		
		boolean debug = LayoutDebugFlags.debug;
		
		Graph graph = view.getGraph();
		HierarchyManager hierarchy = getHierarchy(graph);
		
		if(hierarchy != null) {
			
			// collect the nodes to detach
			NodeList nodes = new NodeList();
			NodeCursor cursor = graph.nodes();
			for (;cursor.ok(); cursor.next()) {
				Node n = cursor.node();
				if (debug) return;
				if (canDetach(graph, n)) {
					nodes.add(n);
				}
				if (!debug) continue; 
			}
			
			// The selection is captured before the detached nodes are unselected so it can be
			// restored afterwards.
			NodeList selectedNodes = new NodeList(graph.selectedNodes());
			
			graph.beginUpdate();
			try {
				graph.unselectNodes(nodes.cursor());
				
				// cycle thru each node and remove it from its parent
				for(NodeCursor nc=nodes.cursor(); 
						nc.ok(); nc.next()) {
					Node n = nc.node();
					
					Node representative = hierarchy.getRepresentative(n);
					if (debug) return;
					// An active toggle on the representative is switched off while detaching and
					// switched back on afterwards, even if detaching throws.
					if (representative != null) {
						// deactivate the toggle of the corresponding node while detaching
						NodeToggle toggle = graph.getNodeView(representative).getToggle();
						
						boolean wasActive = toggle != null && toggle.isActive();
						if(wasActive) {
							toggle.setActive(false);
						}

						try {
							detachNode(n, graph);
						} finally {
							if(wasActive){
								toggle.setActive(true);
							}
						}
						
					} else {
						detachNode(n, graph);
					}
					if (!debug) continue; 
				}
				
			} finally {
				graph.endUpdate();
			}
			
			if(isRestoreSelection()) {
				// add back selection
				for(NodeCursor nc = selectedNodes.cursor(); 
						nc.ok(); nc.next()) {
					graph.setSelected(nc.node(), true);
					if (!debug) continue; 
				}
			}	
		}
	}
	
	/**
	 * Checks that the node should be detached.
	 * @param graph the graph model
	 * @param n the node to check
	 * @return true if the node is selected and has a parent
	 */
	protected boolean canDetach(Graph graph, Node n) {
		// Assumes the hierarchy is non-null; applyToSelection checks it before calling.
		HierarchyManager hierarchy = getHierarchy(graph);
		return graph.isSelected(n) && hierarchy.hasParent(n);		
	}
	
	/**
	 * Runs in its own update batch; views are updated only after the batch ends.
	 */
	public void detachNode(Node node, Graph graph){
		graph.beginUpdate();
		
		try {
			prepareNode(node, graph);
			relocateNode(graph, node);
			completeNode(node, graph);
		} finally {
			graph.endUpdate();
		}
				
		graph.updateViews();
	}
		
	/**
	 * Moves the node out of its parent and places it, together with its
	 * inner nodes, at its previous location.
	 */
	private void relocateNode(Graph graph, Node node) {
		// Location and inner nodes are read before moveToRoot. Everything then moves by the offset
		// from the node's frame back to the old location, which keeps the node and its contents in
		// place.
		HierarchyManager hierarchy = getHierarchy(graph);
		
		// get location of node
		Point at = graph.getLocation(node);
		
		// get the nodes of its inner graph
		NodeList sub = new NodeList(hierarchy.getChildren(node));
		
		// remove from parent
		hierarchy.moveToRoot(node);
		
		Config2 nodeView = graph.getNodeView(node);
		resetItemState(nodeView);		
		
		Rectangle2D.Double frame = nodeView.getFrame();
		
		// if the node has inner nodes, move them along
		if(sub.size() > 0) {
			// The node joins its inner nodes so all move by the same offset.
			sub.add(node);
			NodeMover.moveNodes(graph, sub.cursor(), 
					(at.x - frame.x) , (at.y - frame.y));			
		} else {
			NodeMover.moveNode(graph, node, 
					(at.x - frame.x) , (at.y - frame.y));			
		}			
	}
	
	/**
	 * A CompositeNode is switched to state 0, which is expanded if it is a collapsed group; its
	 * auto-switch flag is restored only when preserveState is set. Other items are expanded if
	 * they are collapsed groups.
	 */
	protected void resetItemState(Config2 nodeView) {
		if(nodeView instanceof CompositeNode) {
			CompositeNode composite = (CompositeNode) nodeView;
			boolean autoSwitch = composite.isAutoSwitch();
			
			// switch to the first state
			nodeView = composite.getState(0);
			composite.setCurrentState(nodeView);

			if(isPreserveState()){
				composite.setAutoSwitch(autoSwitch);
			}
			
			// expand the state if it is a collapsed group
			if(nodeView instanceof GroupNode && ((GroupNode) nodeView).isCollapsed()){
				((GroupNode) nodeView).setCollapsed(false);
			}
			return;
		}
		
		// expand a collapsed group
		if(nodeView instanceof GroupNode && ((GroupNode) nodeView).isCollapsed()){
			((GroupNode) nodeView).setCollapsed(false);
		}			
	}

	public boolean isPreserveState() {
		return preserveState;
	}

	public void setPreserveState(boolean preserveState) {
		this.preserveState = preserveState;
	}

}
