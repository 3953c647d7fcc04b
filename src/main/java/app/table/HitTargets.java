package app.table;

/**
 * Constants for the item types that can be hit.
 */
public interface HitTargets {
    /**
     * Item-type codes 0 to 3, separate from the HIT_ codes of PopupInputMode.
     */
    public static final int NODE_TARGET = 0;
    
    public static final int EDGE_TARGET = 1;
    
    public static final int LABEL_TARGET = 2;
    
    public static final int PORT_TARGET = 3;
}
