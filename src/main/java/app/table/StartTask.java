package app.table;

/**
 * Runs the start of a {@link TaskRunner}'s task.
 */
final class StartTask implements NodeIterator {
    private final TaskRunner owner;

    StartTask(TaskRunner owner) {
        this.owner = owner;
    }

    public boolean hasNext() {
        owner.start.run();
        return true;
    }
}
