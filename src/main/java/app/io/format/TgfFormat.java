package app.io.format;

import app.table.Graph;
import app.table.EdgeView;
import app.table.Store;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * An IOHandler for the TGF format.
 */
public class TgfFormat extends IOHandler {
        
    /**
     * Used to reconstruct edges while reading in. This maps the node ids
     * to nodes in the graph.
     */
    private Map idMap;

    private Graph graph;
    
    private boolean omitNodeLabels = false;
    /**
     * By default node labels are written and read, and edge labels are not.
     */
    private boolean omitEdgeLabels = true;

    private static final long key = Store.join(972167164316878505L, 2271645174067142935L, null).update(59480606733443L);
        

		public void setOmitNodeLabels(boolean val)
		{
			omitNodeLabels=val;
		}
		
		public void setOmitEdgeLabels(boolean val)
		{
			omitEdgeLabels=val;
		}
		
		public boolean isOmitNodeLabels()
		{
			return omitNodeLabels;
		}
		
		public boolean isOmitEdgeLabels()
		{
			return omitEdgeLabels;
		}
    
    public String getFormatName() {
        return "TGF Format";
    }

    public String getFileExtension() {
        return "tgf";
    }
    
    public void read(Graph graph, InputStream in) throws IOException {
    	graph.beginUpdate();
	    try
	    {
        	readGraph(graph, in);
    	}
	    finally
	    {
		    graph.endUpdate();
	    }
    }
    
    /**
     * Reads the graph from the given stream.
     */
    private void readGraph(Graph graph, InputStream in) throws IOException {
        // Reading and writing keep state in the graph and idMap fields, so one instance must not
        // run two operations at once.
        idMap = new HashMap();
        this.graph = graph;
        StringBuffer buf = new StringBuffer();
        
        // read the contents of the input stream into a string
        BufferedReader bin = new BufferedReader(new InputStreamReader(in));
        String line;
        
        while ((line = bin.readLine()) != null) {
        	buf.append(line).append("\n");
        }
        
        // Closing the reader also closes the caller's stream. Empty input adds nothing to the
        // graph.
        bin.close();
        if (buf.length() == 0)
        {
        	return;
        }
		
		parseContent(buf.toString());
				
        // The id map is only needed while parsing.
        idMap = null;
    }
    
    /**
     * Parses the content of the TGF file
     */
    private void parseContent(String content)
    {
	    idMap.clear();

        // parse the graph
        StringTokenizer nodesAndEdges = new StringTokenizer(content, "#");
        
        String edgesDescription;
        String nodesDescription;
        // Every '#' splits sections and the tokenizer drops empty ones. "#\n1 2", as written when
        // node labels are omitted, is therefore one token and is read as edges. Sections after the
        // second are ignored.
        if (nodesAndEdges.countTokens() == 1)
        {
            // a single section is read as the edge list
            edgesDescription = nodesAndEdges.nextToken().trim();
            nodesDescription = null;
        }
        else
        {
            // nodes followed by edges
            nodesDescription = nodesAndEdges.nextToken().trim();      
            edgesDescription = nodesAndEdges.nextToken().trim();            
        }

        StringTokenizer tokenizer;
        if (nodesDescription != null)
        {
            // First process the nodes
            tokenizer = new StringTokenizer(nodesDescription, "\n\r");
            while (tokenizer.hasMoreTokens())
            {
                String nodeFirstInLine=null;
                String nodeSecondInLine=null;

                String nodeLine = tokenizer.nextToken().trim();
                try
                {
                    /*
                     * Get the node to add, the format is either
                     * <id>
                     * or <id> <name>
                     * in this case, the name is the rest of the line
                     */
                    StringTokenizer dataInLine = new StringTokenizer(nodeLine);
                    if ( dataInLine.hasMoreTokens() )
                    {
                        nodeFirstInLine = dataInLine.nextToken();
                    }

                    if (dataInLine.hasMoreTokens())
                    {
                        // For the line "3 Foo Bar" the id is "3" and the label is the rest, "Foo
                        // Bar".
                        nodeSecondInLine = nodeLine.substring(nodeFirstInLine.length()).trim();
                    }

                    // Add the node

                    app.graph.Node node = graph.createNode();
                    // A repeated id replaces the mapping, so later edges use the newest node; the
                    // earlier node stays in the graph.
                    idMap.put(nodeFirstInLine, node);

                    // Check whether to omit adding node labels
                    if (!omitNodeLabels && nodeSecondInLine != null)
                    {
                        // name the node
                        graph.setNodeLabel(node, nodeSecondInLine);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
            }
        }
            
        // Blank lines and lines of only whitespace add no edge.
        tokenizer = new StringTokenizer(edgesDescription, "\n\r");
        boolean hasMoreTokens = tokenizer.hasMoreTokens();
        try
        {
            while (hasMoreTokens)
            {
                String nodeFirstInLine = "";
                String nodeSecondInLine = "";
                String nameInLine = null;
                String edgeLine = tokenizer.nextToken().trim();

                // read the edges
                StringTokenizer dataInLine = new StringTokenizer(edgeLine);
                if ( dataInLine.hasMoreTokens() )
                {
                    nodeFirstInLine = dataInLine.nextToken();
                }
                else
                {
                    hasMoreTokens = tokenizer.hasMoreTokens();
                    continue;
                }

                nameInLine = edgeLine.substring(nodeFirstInLine.length()).trim();
                // "1 2 likes" gives an edge labelled "likes", and "1 2" gives no label. A lone "1"
                // makes a self-loop on node 1.
                if (dataInLine.hasMoreTokens()) {
                    // for the second node
                    nodeSecondInLine = dataInLine.nextToken();
                    // For "1 2 a b", nameInLine goes from "2 a b" to "a b".
                    nameInLine = nameInLine.substring(nodeSecondInLine.length()).trim();  
                    if (!dataInLine.hasMoreTokens()) {
                        nameInLine = null;
                    }
                }
                else
                {
                    nodeSecondInLine = nodeFirstInLine;
                    nameInLine = null;
                }
                
                app.graph.Node tgfNode1 = (app.graph.Node) idMap.get(nodeFirstInLine);
                // An id not declared in the node section creates a node on first use. Unless node
                // labels are omitted, that node is labelled with the id.
                if( tgfNode1 == null )
                {
                    tgfNode1 = graph.createNode();
                    idMap.put(nodeFirstInLine, tgfNode1);
                    if (!omitNodeLabels)
                    {
                        // Ensure we at least have a label, when node labels should not be omitted
                        graph.setNodeLabel(tgfNode1, nodeFirstInLine);
                    }
                }
                    
                app.graph.Node tgfNode2 = (app.graph.Node) idMap.get(nodeSecondInLine);
                if( tgfNode2 == null ) {
                    tgfNode2 = graph.createNode();
                    idMap.put(nodeSecondInLine, tgfNode2);
                    if (!omitNodeLabels)
                    {   
                        // Ensure we at least have a label, when node labels should not be omitted             
                        graph.setNodeLabel(tgfNode2, nodeSecondInLine);
                    }
                }

                app.graph.Edge edge = graph.createEdge(tgfNode1, tgfNode2);

                // Check whether to omit adding edge labels
                if (!omitEdgeLabels && nameInLine != null) {
                    // name the edge
                    graph.setEdgeLabel(edge, nameInLine);
                }

                hasMoreTokens = tokenizer.hasMoreTokens();
            }
        }
        catch (Exception ex)
        {
            // Errors in the edge section are logged and swallowed, so the edges created so far
            // stay. Errors in the node section propagate.
            Trace.exception(ex);
        }
    }
    
    public void write(Graph graph, OutputStream out) throws IOException {
        this.graph = graph;
        idMap = new HashMap();
        Trace.log(this, "saving in tgf format....");
        String content = serialize();
        // getBytes uses the platform charset, as does the InputStreamReader in readGraph, so files
        // round-trip on the same platform.
        byte[] bytes = content.getBytes();
        // The stream is neither flushed nor closed here.
        out.write(bytes, 0, bytes.length);
        Trace.log(this, "done.");
        idMap = null;
    }
    
    /**
     * Collects the TGF Format. 
     */
    private String serialize() {
        StringBuffer tgf = new StringBuffer();
        String lineSeparator = System.getProperty( "line.separator" );
		// With node labels omitted no node lines are written, so nodes without edges are not saved
		// and the file starts with "#".
		if (!omitNodeLabels)
		{
			// all nodes
			NodeCursor nodes = graph.nodes();
        	while (nodes.ok())
			{
            	app.graph.Node node = nodes.node();
            	// Each entry must stay on one line, because the reader splits entries at line
            	// breaks.
            	String nodeLabel = graph.getNodeLabel(node);
            	
            	// replace line breaks in the label by spaces
            	nodeLabel = nodeLabel.replace('\n', ' ').replace('\r', ' ');
            	
	            // Ids are node indices plus one, so node 0 is written as 1. Edge lines below use
	            // the same numbering.
	            tgf.append(node.index() + 1);
	            tgf.append(' ');
            	// write the node name
	            tgf.append(nodeLabel);
	            tgf.append(lineSeparator);
	            
            	nodes.next();
	        }
		}
        
        // add "#" as separator
        tgf.append("#" + lineSeparator);
       
        // now all edges
        EdgeCursor edges = graph.edges();
        while (edges.ok()) 
        {
	        String edgeLabel = null;
        	app.graph.Edge edge = edges.edge();
            
            tgf.append(edge.sourceNode().index() + 1);
            tgf.append(' ');
            tgf.append(edge.targetNode().index() + 1);
            
            // Check, whether it is needed to add edge labels
            if (!omitEdgeLabels)
            {
	            EdgeView edgeView = graph.getEdgeView(edge);
	            // Edges without a label are written as bare "source target" lines.
	            if (edgeView.portCount() > 0)
	            {
	                edgeLabel = edgeView.getLabelText();
	                // replace line breaks in the label by spaces
	                edgeLabel = edgeLabel.replace('\n', ' ').replace('\r', ' ');
	                // write the edge name
	                tgf.append(' ').append(edgeLabel);
	            }
	        }
            
            tgf.append(lineSeparator);
		    edges.next();
        }
        
        return tgf.toString();
    }   
}
