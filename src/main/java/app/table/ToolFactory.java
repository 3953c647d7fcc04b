package app.table;

/**
 * Creates the handlers used by a tool.
 * 
 */
public abstract class ToolFactory {
	
	private ToolFactory() {
	}
	
	abstract ToolHandler createHandler(DragTarget tar);
	
	abstract ToolHandler createPairHandler(DragTarget tar, DragTarget ref);
	
	abstract ToolHandler createItemHandler(Config2 item);

	abstract ToolHandler createDefaultHandler();
	
	/**
	 * The only way for subclasses to construct this, since the no-argument constructor is private.
	 */
	ToolFactory(FactoryAccess access) {
		this();
	}
}
