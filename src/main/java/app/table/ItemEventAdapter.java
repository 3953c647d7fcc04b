package app.table;

/**
 * Helper class used to forward begin and end notifications for an item to
 * the owner's listener.
 * 
 */
class ItemEventAdapter implements ToolHandler {
	
	private final Config2 item;
	
	private final ViewComponent owner;

	ItemEventAdapter(ViewComponent owner, Config2 item) {
		this.owner = owner;
		this.item = item;
	}

	/**
	 * Forwards only if the owner has a listener at call time; otherwise this does nothing.
	 */
	public void begin() {
		if(owner.listener != null){
			owner.listener.onBegin(item);
		}
	}

	public void end() {
		if(owner.listener != null){
			owner.listener.onEnd(item);
		}
	}
	
}
