/*
 * Continuation that ignores the finished task and returns Tasks.whenAll over the collection given
 * at construction, copied into a new list on each call.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class AllTasksContinuation implements Continuation {
    final Collection tasks;
    AllTasksContinuation(Collection tasks) {
        this.tasks = tasks;
    }
    @Override
    public final Object then(Task task) {
        List wrappers = new ArrayList<>();
        wrappers.addAll(tasks);
        return Tasks.whenAll(wrappers);
    }
}
