package app.table;

import app.util.TaskResult;

/**
 * Interface for asynchronous tasks.
 * 
 */
public interface TaskHandle {

    /**
     * Gets the thread for this unit of work.
     * @return the thread of this unit of work
     */
    public Thread getThread();

    /**
     * Cancels this unit of work.
     */
    public void cancel();

    /**
     * Determines whether or not the work is still running.
     *
     * @return true if the work is still running
     */
    public boolean isRunning();

    /**
     * Gets the error that interrupted the work.
     * @return the error that interrupted the work
     */
    public Throwable getError();

    /**
     * Gets the result of this work.
     * @return the result
     */
    public TaskResult getResult();

}
