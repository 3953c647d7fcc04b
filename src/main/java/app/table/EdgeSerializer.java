package app.table;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializes and merges additional state that belongs to edge views.
 */
public interface EdgeSerializer {

    /**
     * Writes state of the given edge view to the object stream.
     *
     * @param reference the edge view the state belongs to.
     * @param previousState the state to write.
     * @param outStream the output stream in which to store the state.
     * @throws IOException if any I/O related problems occur.
     */
    public void writeState(final EdgeView reference, 
                           final Object previousState,
                           final ObjectOutputStream outStream) 
            	                               throws IOException;

    /**
     * Reads state of the given edge view from the object stream.
     * 
     * @param reference the edge view the state belongs to.
     * @param inStream the input stream from which to retrieve the state.
     * @return the state that was read.
     * @throws IOException if any I/O related problems occur.
     */
    public Object readState(final EdgeView reference, 
                            final ObjectInputStream inStream)
                                                  throws IOException;

    
    /**
     * Merges the given state into the handling edge view.
     *
     * @param reference the edge view the state belongs to.
     * @param stateToMerge the state to merge.
     * @param handlingView the view that handles this merge.
     * @return the result of the merge.
     */
    public Object merge(         EdgeView reference, 
                                 Object   stateToMerge,
                                 EdgeView handlingView);
}
