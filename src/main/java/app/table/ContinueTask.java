package app.table;

/**
 * Runs the follow-up of a {@link TaskRunner}'s task unless the runner was cancelled since the
 * follow-up was queued.
 */
final class ContinueTask implements NodeIterator {
    private final TaskRunner owner;
    private final int state;

    ContinueTask(TaskRunner owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    public boolean hasNext() {
        if (TaskRunner.stateOf(owner) == state) {
            owner.followUp.run();
        }
        return true;
    }
}
