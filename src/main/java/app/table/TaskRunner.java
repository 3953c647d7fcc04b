package app.table;

/**
 * Runs a task in two parts, a start and a follow-up; a start that cancels the runner drops the
 * follow-up of its run.
 */
final class TaskRunner extends StepEngine {
    final Runnable start;
    final Runnable followUp;
    private int state;

    TaskRunner(Runnable start, Runnable followUp) {
        this.start = start;
        this.followUp = followUp;
    }

    /** Changes with each cancel, so a follow-up can tell whether its run was cancelled. */
    static int stateOf(TaskRunner runner) {
        return runner.state;
    }

    void execute() {
        run(new ListInitializer(this));
    }

    /** Drops the follow-ups queued so far. */
    void cancel() {
        state++;
    }
}
