/*
 * Abstract factory for tool handlers. Subclasses must use the Marker constructor, because the
 * no-argument constructor is private.
 */
package app.table;

/**
 * Creates the handlers used by a tool.
 * 
 */
public abstract class ToolFactory {
	
	private ToolFactory() {
	}
	
	abstract ToolHandler createHandler(EdgeView tar);
	
	abstract ToolHandler createPairHandler(EdgeView tar, EdgeView ref);
	
	abstract ToolHandler createItemHandler(Config2 item);

	abstract ToolHandler createDefaultHandler();
	
	ToolFactory(Marker access) {
		this();
	}
}
