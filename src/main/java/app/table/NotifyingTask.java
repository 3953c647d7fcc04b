/*
 * Layout task that hands each progress result to the executor's refresh for its graph. On finish
 * it ends the graph update, then reports the item to the listener, then runs the done callback.
 */
package app.table;

import app.layout.Options;
import app.layout.ProgressEvent;

class NotifyingTask extends GraphTask {
   private final TaskListener listener;
   private final Runnable doneListener;
   private final LayoutExecutor executor;

   NotifyingTask(LayoutExecutor executor, GraphView view, Graph graph, Options options, boolean updateContent, TaskListener listener, Runnable doneListener) {
      super(executor, view, graph, options, updateContent);
      this.executor = executor;
      this.listener = listener;
      this.doneListener = doneListener;
   }

   protected void onProgress(ProgressEvent pe) {
      executor.refresh(this.graph, pe.getResult());
   }

   protected void finish() {
      super.finish();
      this.graph.endUpdate();
      // The listener is skipped when no item was produced or no listener was given.
      if (this.item != null && this.listener != null) {
         this.listener.onItem(this.item);
      }

      if (this.doneListener != null) {
         this.doneListener.run();
      }

   }
}
