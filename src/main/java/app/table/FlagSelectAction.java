/*
 * Removes accepted graph elements from a graph view: first edge parts and edges, then node parts
 * and nodes, each gated by one bit of getFlags(). performSelection brackets the work with
 * beginUpdate and endUpdate, passes each edge to selectEdge, and then passes each node to
 * selectNode, either straight from the node cursor or from a list collected from the hierarchy.
 * selectNode must keep its order: prepareSelection builds the label-to-target maps and resets
 * changed, selectChildren probes, saves state and removes columns, rows, ports, labels and the
 * node, and clearSelection drops the maps. The processed set exists only while performSelection
 * runs, so saveState is called at most once per node. Subclasses can change what removal means by
 * overriding the protected remove hooks.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;

import app.layout.TableRealizer;
import app.layout.ColumnFinder;
import app.layout.Column;
import app.layout.Row;
import app.layout.Table;
import app.layout.RowFinder;
import app.table.hierarchy.HierarchyManager;
import app.table.hierarchy.NodeLayout;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeSet;
import app.model.LabelType;

public class FlagSelectAction extends AbstractAction
{
    /**
     * Each flag is a distinct power of two, so flags combine with OR. Each bit gates one accepts
     * method: SELECT bends, MOVE selected edges, ROTATE edge ports, SCALE plain nodes, ANCHOR
     * group nodes, GROUP table nodes, LINK node labels, LABEL columns, PORT rows, EDGE node ports.
     */
    public static final int FLAG_SELECT = 1;
    public static final int FLAG_MOVE = 2;
    public static final int FLAG_ROTATE = 4;
    public static final int FLAG_SCALE = 8;
    public static final int FLAG_ANCHOR = 16;
    public static final int FLAG_GROUP = 32;
    public static final int FLAG_LINK = 64;
    public static final int FLAG_LABEL = 128;
    public static final int FLAG_PORT = 256;
    public static final int FLAG_EDGE = 512;
    /**
     * 8 | 16 | 32 = 56. These are the three bits that decide whether a node itself is accepted.
     */
    public static final int FLAG_CONTAINER = FLAG_SCALE
                                             | FLAG_ANCHOR
                                             | FLAG_GROUP;
    /**
     * 1+2+4+8+16+32+64+512 = 639. FLAG_LABEL and FLAG_PORT are left out, so by default
     * acceptsColumn and acceptsRow return false and changed stays false.
     */
    private static final int FLAG_DEFAULT = FLAG_SELECT
                                            | FLAG_MOVE
                                            | FLAG_ROTATE
                                            | FLAG_SCALE
                                            | FLAG_ANCHOR
                                            | FLAG_GROUP
                                            | FLAG_LINK
                                            | FLAG_EDGE;
    /**
     * 639 | 128 | 256 = 1023, all ten bits.
     */
    public static final int FLAG_ALL = FLAG_DEFAULT
                                       | FLAG_LABEL
                                       | FLAG_PORT;
    /**
     * This is the fallback passed to ActionHost.resolve. It is null when the no-argument
     * constructor is used.
     */
    private final GraphView   graphView;
    private int               flags;
    /**
     * acceptsColumn and acceptsRow set this as a side effect whenever they accept a column
     * or row. prepareSelection and clearSelection reset it for each node.
     */
    private boolean           changed;
    /**
     * The label-to-target maps exist only between prepareSelection and clearSelection for one
     * node. acceptsNodeLabel reads them without a null check, so it must not run outside that
     * window.
     */
    private Map               columnLinks;
    private Map               rowLinks;
    private Map               portLinks;
    /**
     * When true, a table node is kept if one of its columns or rows was accepted while that node
     * was processed (see acceptsNode).
     */
    private boolean           deselectAfter;
    /**
     * Holds the nodes whose state was already saved during the current performSelection. It is
     * non-null only inside that call, and selectChildren dereferences it, so selectNode must run
     * only from performSelection.
     */
    private Set				  processed;
    /**
     * When true and a hierarchy exists, the parent of an affected node has its state saved and its
     * layout disabled while that node is changed.
     */
    private boolean			  recursive;

    public FlagSelectAction()
    {
        this(null);
    }

    public FlagSelectAction(GraphView graphView)
    {
        super(ActionHost.SELECTION_ACTION.toString());
        this.graphView = graphView;
        this.flags = FLAG_DEFAULT;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }

    public boolean isDeselectAfter()
    {
        return deselectAfter;
    }

    public void setDeselectAfter(boolean deselectAfter)
    {
        this.deselectAfter = deselectAfter;
    }
    
    public boolean isRecursive()
    {
    	return recursive;
    }
    
    public void setRecursive(boolean recursive)
    {
    	this.recursive = recursive;
    }

    protected boolean acceptsEdgeLabel(Edge edge, Port p)
    {
        // Despite its name, this tests a Port of the edge view and needs FLAG_ROTATE. selectEdge
        // removes accepted ports through removeEdgeLabel.
        return ((getFlags() & FLAG_ROTATE) == FLAG_ROTATE) && p.isSelected();
    }

    protected boolean acceptsBend(Edge edge, EdgeLabel bend)
    {
        // Tests the EdgeLabel items from the edge view's labels() cursor. Accepted items are
        // removed through removeBend.
        return ((getFlags() & FLAG_SELECT) == FLAG_SELECT) && bend.isSelected();
    }

    /**
     * The edge itself qualifies in two cases. Either FLAG_MOVE is set and the edge is selected, or
     * edge data found for its source or target side passes acceptsNodePort, which needs
     * FLAG_EDGE.
     */
    protected boolean acceptsEdge(Graph view, Edge edge)
    {
        return ((getFlags() & FLAG_MOVE) == FLAG_MOVE && view.isSelected(edge))
               || acceptsPortAtSide(view, edge, true)
               || acceptsPortAtSide(view, edge, false);
    }

    /**
     * atSource true checks against the source node, false against the target node.
     */
    private boolean acceptsPortAtSide(Graph view, Edge edge, boolean atSource)
    {
        // A null result means the edge has no data at that side, so that side rejects.
        Group port = Group.find(view, edge, atSource);

        return port != null && acceptsNodePort(atSource ? edge.sourceNode() : edge.targetNode(), port);
    }

    protected boolean acceptsNodeLabel(Node node, TextLabel label)
    {
        // A label passes if it is selected itself or if its linked column, row or port passes its
        // own test. The || chain short-circuits in that order. Reaching acceptsColumn or
        // acceptsRow can set changed. Example: FLAG_LINK and FLAG_LABEL are set and an unselected
        // label is linked to a selected column; the label is accepted and changed becomes true.
        return ((getFlags() & FLAG_LINK) == FLAG_LINK)
               && (label.isSelected() || (columnLinks.containsKey(label)
                   && acceptsColumn(node, (Column) columnLinks.get(label))) || (rowLinks
                                                                                         .containsKey(label)
                                                                                      && acceptsRow(
                                                                                                         node,
                                                                                                         (Row) rowLinks
                                                                                                                 .get(label))) || (portLinks
                                                                                                                                       .containsKey(label)
                                                                                                                                    && acceptsNodePort(
                                                                                                                                                        node,
                                                                                                                                                        (Group) portLinks
                                                                                                                                                                                  .get(label))));
    }

    protected boolean acceptsColumn(Node node, Column column)
    {
        // Setting changed here matters to the flow, because acceptsNode reads it afterwards.
        boolean result = ((getFlags() & FLAG_LABEL) == FLAG_LABEL)
                         && column.isSelected();
        changed |= result;
        return result;
    }

    protected boolean acceptsRow(Node node, Row row)
    {
        // Rows are gated by FLAG_PORT, and they set changed the same way columns do.
        boolean result = ((getFlags() & FLAG_PORT) == FLAG_PORT)
                         && row.isSelected();
        changed |= result;
        return result;
    }

    protected boolean acceptsNode(Graph view, Node node)
    {
        // Only selected nodes qualify. The table, group and plain cases exclude one another, and
        // each reads a single bit.
        final int flags = getFlags();

        if (view.isSelected(node))
        {
            final Config2 layout = view.getNodeView(node);

            if (layout instanceof TableRealizer)
            {
                // Example: deselectAfter is true and hasSelectedDescendant already accepted a
                // column, so changed is true; the table node is rejected even with FLAG_GROUP set.
                return ((flags & FLAG_GROUP) == FLAG_GROUP)
                       && (!isDeselectAfter() || !changed);
            }
            // With no hierarchy manager, every selected non-table node falls through to
            // FLAG_SCALE.
            final HierarchyManager hierarchy = HierarchyManager.forGraph(view);

            if (hierarchy != null && hierarchy.isGroupNode(node))
            {
                return ((flags & FLAG_ANCHOR) == FLAG_ANCHOR);
            }
            return ((flags & FLAG_SCALE) == FLAG_SCALE);
        }
        return false;
    }

    protected boolean acceptsNodePort(Node node, Group port)
    {
        return ((getFlags() & FLAG_EDGE) == FLAG_EDGE) && port.isSelected();
    }

    protected void selectNode(Graph view, Node node)
    {
        // acceptsNodeLabel reads the maps without a null check, so prepareSelection must come
        // first. clearSelection then discards the per-node state.
        prepareSelection(view, node);
        selectChildren(view, node);
        clearSelection(view, node);
    }

    private void selectChildren(Graph view, Node node)
    {            
    	final boolean dbg = LayoutDebugFlags.debug;
    	NodeLayout disabledLayout = null;
        final Config2 layout = view.getNodeView(node);
        // This must run before acceptsNode. The probe calls acceptsColumn and
        // acceptsRow, which set changed, and acceptsNode reads changed.
        final boolean child = hasSelectedDescendant(layout, node);
        final boolean selectable = acceptsNode(view, node);
        
        // A parent layout is disabled only if it was enabled. It is re-enabled at the end of this
        // method, so a layout that was already off stays off.
        if ((child || selectable) && isRecursive() && view.getHierarchy()!= null)
        {
        	final Node parent = view.getHierarchy().getParent(node);
        	
        	if (parent != null)
        	{
        		// Set.add returns false for a parent seen before, so its state is saved only once
        		// per performSelection.
        		if (this.processed.add(parent))
        			view.saveState(new NodeList(parent).cursor());

        		final NodeLayout lyt = view.getNodeView(parent).getLayout();
        		
	        	if (lyt != null && lyt.isEnabled())
	        	{
	        		lyt.setEnabled(false);
	        		disabledLayout = lyt;
	        	}
        	}
        }

        // child means some part of this node will be removed. The node's state is saved once, and
        // its edges are saved too when it has any.
        if (child)
        {
        	if (this.processed.add(node))
        	{
        		view.saveState(new NodeList(node).cursor());
        	}
        	
        	if (node.degree() > 0)
        		view.saveState(node.edges());
        }
        
        if (layout instanceof TableRealizer)
        {
            final Table sec = ((TableRealizer) layout).getSection();

            // Columns are visited from the last one down to index 1. Column 0 is handled below,
            // depending on whether it is the only column. Example: with 3 columns, indexes 2 and 1
            // are visited here and index 0 at the next branch.
            for (int i = sec.columnCount(); i > 1;)
            {
            	this.selectColumnRecursive(node, sec.getColumn(--i));
            	if(dbg) break;
            }
            
            // with several columns the first one is treated like the others,
            // a single column is only handled when it still has children
            if (sec.columnCount() > 1 && !dbg)
            {
            	this.selectColumnRecursive(node, sec.getColumn(0));
            }
            else
            {
                final Column col = sec.getColumn(0);

                columns:
                {
                    for (int i = col.childCount(); i > 0;)
                    {
                    	this.selectColumnRecursive(node, col.getChild(--i));
                    	if(dbg) break columns;
                    }

                    // A single column with no children is never removed, even when it is selected
                    // and accepted.
                    if (acceptsColumn(node, col) && col.childCount() > 0)
                    {
                        removeColumn(node, col);
                    }
                }
            }

            // Rows are handled exactly like columns, using the row methods.
            for (int i = sec.rowCount(); i > 1;)
            {
            	this.selectRowRecursive(node, sec.getRow(--i));
            	if(dbg) break;
            }
            
            if (sec.rowCount() > 1 && !dbg)
            {
            	this.selectRowRecursive(node, sec.getRow(0));
            }
            else
            {
                final Row row = sec.getRow(0);

                rows:
                {
                    for (int i = row.childCount(); i > 0;)
                    {
                    	this.selectRowRecursive(node, row.getChild(--i));
                    	if(dbg) break rows;
                    }

                    if (acceptsRow(node, row) && row.childCount() > 0)
                    {
                        removeRow(node, row);
                    }
                }
            }
        }

        // Walking the indexes downward keeps every index not yet visited valid when
        // removeNodePort removes the entry at i.
        for (int i = layout.portCount(); i > 0; )
        {
            // The index is passed on because the default removeNodePort removes by index.
            final Group port = layout.getGroup(--i);
            final boolean accepted = acceptsNodePort(node, port);
        	if(dbg) break;
            if (accepted)
            {
                removeNodePort(layout, port, i);
            }
        }

        // Labels use the same downward order, since removeNodeLabel removes them.
        for (int i = layout.labelCount(); i > 0; )
        {
            final TextLabel label = layout.getLabel(--i);
            final boolean accepted = acceptsNodeLabel(node, label);
        	if(dbg) break;
            if (accepted)
            {
                removeNodeLabel(layout, label, i);
            }
        }
        
        // selectable was decided before any removal, so changes to the node's parts made above do
        // not affect it.
        if(selectable) removeNode(view, node);
        
        // Restores the parent layout that was disabled above.
        if(disabledLayout != null)
        	disabledLayout.setEnabled(true);
    }

    private void prepareSelection(Graph view, Node node)
    {
    	final boolean dbg = LayoutDebugFlags.debug;
        // Every node starts with empty maps and changed cleared, so links and side effects never
        // carry over from the previous node.
        changed = false;
        columnLinks = new HashMap();
        rowLinks = new HashMap();
        portLinks = new HashMap();

        final Config2 layout = view.getNodeView(node);

        if (layout.labelCount() > 0)
        {
            // Only table layouts get column and row links. Port links are possible for any layout.
            final boolean isTable = layout instanceof TableRealizer;
            final TableRealizer table = isTable ? (TableRealizer) layout : null;

            for (int i = 0, rc = layout.labelCount(); i < rc; ++i)
            {
                final TextLabel lbl = layout.getLabel(i);
                final LabelType type = lbl.getType();

                // each label is linked to at most one target
                link:
                {
                    // Port links are tried first. A parameter that resolves to nothing leaves the
                    // label unlinked.
                    if (type instanceof EdgeDataFinder)
                    {
                        final Group port = EdgeDataFinder.find(layout, lbl.getParameter());
                        
                        if (port == null)
                            break link;
                        portLinks.put(lbl, port);
                        if(!dbg) break link;
                    }

                    if (isTable)
                    {
                        if (type instanceof ColumnFinder)
                        {
                            final Column col = ColumnFinder.find(table, lbl.getParameter());

                            if (col == null)
                                break link;
                            columnLinks.put(lbl, col);
                            if(!dbg) break link;
                        }
                        // A label whose type is a ColumnFinder leaves the block at the column step
                        // whether or not a column was found, so it never gets a row link.
                        if (type instanceof RowFinder)
                        {
                            final Row row = RowFinder.find(table, lbl.getParameter());

                            if (row != null)
                            {
                                rowLinks.put(lbl, row);
                            }
                        }
                    }
                }
                if(dbg) break;
            }
        }
    }

    private void clearSelection(Graph view, Node node)
    {
        // After this call acceptsNodeLabel cannot be used until the next prepareSelection.
        portLinks = null;
        rowLinks = null;
        columnLinks = null;
        changed = false;
    }

    public void actionPerformed(ActionEvent event)
    {
        // When no target view is found, the event is ignored.
        final GraphView target = findTarget(event);

        if (target != null)
        {
            performSelection(target);
            // Views are refreshed only after performSelection has called endUpdate in its finally
            // block.
            target.getGraph().updateViews();
        }
    }

    public void performSelection(GraphView target)
    {
    	final boolean dbg = LayoutDebugFlags.debug;
        final Graph view = target.getGraph();
        // The finally block makes sure endUpdate runs even if a removal throws.
        view.beginUpdate();
        try
        {
            for (final EdgeCursor ed = view.edges(); ed.ok(); ed.next())
            {
                selectEdge(view, ed.edge());
                if(dbg) break;
            }
            // The set is created only after the edge pass; selectEdge never uses it.
            this.processed = new HashSet();
            
            final HierarchyManager hierarchy = view.getHierarchy();
            if (hierarchy == null)
            {
                // Without a hierarchy, nodes are taken straight from the cursor while they are
                // being removed.
                for (final NodeCursor nc = view.nodes(); nc.ok(); nc.next())
                {
                    selectNode(view, nc.node());
                    if(dbg) break;
                }
            }
            else
            {
            	// Nodes from the nesting hierarchy are collected first, so the removals made by
            	// selectNode happen after the walk rather than during it.
            	final List list = new ArrayList(view.nodeCount());
                hierarchy.visit(hierarchy.getRoot(view), new HierarchyManager.Visitor() 
                	{
                		public boolean visit(Graph view, HierarchyManager map, Node gn) 
                		{
                			list.add(gn);
                			return true;
                		}
                	});
                
            	for(final Iterator it = list.iterator(); it.hasNext();)
            	{
                    selectNode(view, (Node)it.next());
					if(dbg) break;
            	}
             }
           	// Clearing the set ends the window in which selectChildren may run.
           	this.processed = null;
        }
        finally
        {
            view.endUpdate();
        }
    }

    protected void selectEdge(Graph view, Edge edge)
    {
    	final boolean dbg = LayoutDebugFlags.debug;
        EdgeView edgeView = view.getEdgeView(edge);

        // State is saved only when a bend or port of this edge will be removed. The edge view is
        // then fetched again, so the later steps work on the view the graph holds after saveState.
        if (hasSelectedMember(edgeView, edge))
        {
            view.saveState(new NodeSet(edge).cursor());
            edgeView = view.getEdgeView(edge);
        }
        for (final EdgeLabelCursor ec = edgeView.labels(); ec.ok(); ec.next())
        {
            if (acceptsBend(edge, ec.label())) 
            	removeBend(edgeView, ec.label());
            if(dbg) break;
        }

        // Ports are walked downward, so removing the one at i leaves the lower indexes valid.
        for (int i = edgeView.portCount(); i > 0; )
        {
            final Port p = edgeView.getPort(--i);

            if (acceptsEdgeLabel(edge, p))
            {
                removeEdgeLabel(edgeView, p, i);
            }
            if(dbg) break;
        }

        // The edge is tested last, after its bends and ports have been handled.
        if (acceptsEdge(view, edge)) 
        	removeEdge(view, edge);
    }

    protected GraphView findTarget(ActionEvent event)
    {
        // The event decides the target view, and graphView is the fallback.
        return ActionHost.resolve(event, this.graphView);
    }

    boolean hasSelectedMember(EdgeView view, Edge edge)
    {
    	final boolean dbg = LayoutDebugFlags.debug;
        boolean result = false;

        // Returns true at the first bend or edge port that would be accepted. It uses the same
        // tests as selectEdge, so it predicts whether selectEdge will remove anything.
        for (final EdgeLabelCursor ec = view.labels(); ec.ok(); ec.next())
        {
            if (acceptsBend(edge, ec.label()))
            {
                result = true;
                if(dbg) break;
                if(!dbg) return true;
            }
        }

        for (int i = 0; i < view.portCount(); ++i)
        {
            if (acceptsEdgeLabel(edge, view.getPort(i)))
            {
                result = true;
                if(dbg) break;
                if(!dbg) return true;
            }
        }

        return result;
    }

    boolean hasSelectedDescendant(Config2 layout, Node node)
    {
    	final boolean dbg = LayoutDebugFlags.debug;
        boolean result = false;

        if (layout instanceof TableRealizer)
        {
            final Table sec = ((TableRealizer) layout).getSection();
            final List todo = new ArrayList();

            for (todo.addAll(sec.getColumns()); !todo.isEmpty();)
            {
                final Column lc = (Column) todo
                                                      .remove(todo.size() - 1);

                if (acceptsColumn(node, lc))
                {
                    result = true;
                    if(dbg) break;
                    if(!dbg) return true;
                }
                else
                {
                    todo.addAll(lc.children());
                }

            }

            todo.clear();
            // Rows use the same stack walk, reusing the cleared list.
            for (todo.addAll(sec.getRows()); !todo.isEmpty();)
            {
                final Row lr = (Row) todo.remove(todo.size() - 1);

                if (acceptsRow(node, lr))
                {
                    result = true;
                    if(dbg) break;
                    if(!dbg) return true;
                }
                else
                {
                    todo.addAll(lr.children());
                }
            }
        }

        if (layout.portCount() > 0)
        {
            for (final Iterator it = layout.ports(); it.hasNext(); )
            {
                if (acceptsNodePort(node, (Group) it.next()))
                {
                    result = true;
                    if(dbg) break;
                    if(!dbg) return true;
                }
            }
        }

        // acceptsNodeLabel needs the maps built by prepareSelection, which selectNode has already
        // called.
        for (int i = 0; i < layout.labelCount(); ++i)
        {
            if (acceptsNodeLabel(node, layout.getLabel(i)))
            {
                result = true;
                if(dbg) break;
                if(!dbg) return true;
            }
        }

        return result;
    }

    boolean selectColumnRecursive(Node node, Column column)
    {
    	final boolean dbg = LayoutDebugFlags.debug;
    	boolean result = false;

        // Post-order traversal: children, last to first, are handled before the column itself. The
        // result is true if anything in the subtree was accepted. Example: a column with two
        // selected leaf children removes child 1, then child 0, then the column if it is accepted.
        for (int i = column.childCount(); i > 0;)
        {
            result |= selectColumnRecursive(node, column.getChild(--i));
            if(dbg) return result;
        }

        if (acceptsColumn(node, column))
        {
            removeColumn(node, column);
            result = true;
        }

        return result;
    }

    boolean selectRowRecursive(Node node, Row row)
    {
    	final boolean dbg = LayoutDebugFlags.debug;
    	boolean result = false;

        // Same post-order walk for rows.
        for (int i = row.childCount(); i > 0;)
        {
            result |= selectRowRecursive(node, row.getChild(--i));
            if(dbg) return result;
        }

        if (acceptsRow(node, row))
        {
            removeRow(node, row);
            result = true;
        }

        return result;
    }

    protected void removeEdge(Graph view, Edge edge)
    {
        view.removeEdge(edge);
    }

    protected void removeEdgeLabel(EdgeView view, Port port, int index)
    {
        // The index is ignored, and the port is removed by identity.
        view.removePort(port);
    }

    protected void removeBend(EdgeView view, EdgeLabel bend)
    {
        view.removeBend(bend);
    }

    protected void removeNode(Graph view, Node node)
    {
        view.removeNode(node);
    }

    protected void removeNodeLabel(Config2 layout,
                                   TextLabel label,
                                   int index)
    {
        layout.removeLabel(label);
    }

    protected void removeNodePort(Config2 layout,
                                    Group port,
                                    int index)
    {
        // Removes by position, so index must match the Group's current slot in the layout.
        layout.removeEdgeData(index);
    }

    protected void removeColumn(Node node, Column column)
    {
        column.remove();
    }

    protected void removeRow(Node node, Row row)
    {
        row.remove();
    }
}
