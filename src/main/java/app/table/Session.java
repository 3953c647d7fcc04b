package app.table;

import java.awt.EventQueue;

/**
 * Keeps the item that is open for a while, such as an editor, and closes it later on the event
 * thread.
 */
class Session {
    /** Something that stays open until it is closed. */
    interface Item {
        boolean isOpen();

        void close();
    }

    private Item pending;

    static Item getPending(Session session) {
        return session.pending;
    }

    static void setPending(Session session, Item item) {
        session.pending = item;
    }

    void closeLater() {
        EventQueue.invokeLater(new DeferredClose(this));
    }
}
