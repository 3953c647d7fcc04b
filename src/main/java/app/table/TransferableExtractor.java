package app.table;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.lang.reflect.Method;

// Base for drop handlers that obtain the transferable of drag and drop events.
abstract class TransferableExtractor implements DropTransferSource {
    
    // If it was possible to get a method for obtaining the
    // transferable object from a drag event, it is
    // stored in this variable.
    static final Method getTransferableMethod;

    static {
        // Looked up once at class load; null if the lookup failed.
        getTransferableMethod = lookupGetTransferable();
    }
    
    /**
     * convert receives null when the transferable could not be obtained from the drag event.
     */
    public Object extractFromDrag(final DropTargetDragEvent event) {
        return convert(getTransferable(event));
    }

    public Object extractFromDrop(final DropTargetDropEvent event) {
        return convert(event.getTransferable());
    }
    
    protected abstract Object convert(final Transferable t);
    
    /**
     * Any failure of the reflective call is swallowed and reported as null.
     */
    Transferable getTransferable(final DropTargetDragEvent event) {
        if (getTransferableMethod != null) 
            try {
                return (Transferable)getTransferableMethod.invoke(event);
            } catch (Throwable t) { }
        return null;
    }

    // Uses reflection to lookup the getTransferable() method.
    private static Method lookupGetTransferable() {
        try {
            return DropTargetDragEvent.class.getMethod("getTransferable", 
                    new Class[] { });
        } catch (final Throwable t) {
            // something went wrong -- no such method.
            return null;
        }
    }    
    
    private static final long cacheKey = Store.join(1999215427920242308L, 4275721877426455272L, null)
                                                  .update(260346283175952L);        
}
