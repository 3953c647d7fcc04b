package app.table;

/**
 *  Queues the start and follow-up tasks of a {@link TaskRunner}.
 */
final class ListInitializer implements NodeIterator {
  ListInitializer( final TaskRunner owner ) {
      this.owner = owner;
  }

  public boolean hasNext() {
      // The start task is queued before the continue task. TaskRunner.stateOf is evaluated now, at
      // queuing time.
      owner.pending.add(new StartTask( owner ));
      owner.pending.add(new ContinueTask( owner, TaskRunner.stateOf(owner) ));
      return true;
  }

  private final TaskRunner owner;
}
