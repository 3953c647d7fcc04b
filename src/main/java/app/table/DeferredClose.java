/*
 * Closes the session's pending item when one is set and still open, then clears the session's
 * pending slot to null.
 */
package app.table;

class DeferredClose implements Runnable {
    private final Session d_session;
    
    DeferredClose(Session s) {
        d_session = s;
    }
    
    public void run() {
        if (Session.getPending(d_session) != null && Session.getPending(d_session).isOpen()) {
            Session.getPending(d_session).close();
            Session.setPending(d_session, null);
        }
    }
    
}
