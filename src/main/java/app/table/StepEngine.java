package app.table;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Runs steps on an explicit stack instead of by recursion: the top step is called until it is
 * done, and the steps it queues in {@link #pending} run before it is called again, the first
 * queued first.
 */
abstract class StepEngine {
    final List<NodeIterator> pending = new ArrayList<>();

    void run(NodeIterator first) {
        Deque<NodeIterator> stack = new ArrayDeque<>();
        stack.push(first);
        while (!stack.isEmpty()) {
            if (stack.peek().hasNext()) {
                stack.pop();
            }
            for (int i = pending.size() - 1; i >= 0; i--) {
                stack.push(pending.get(i));
            }
            pending.clear();
        }
    }
}
