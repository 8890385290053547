/*
 * Internal callback given the completed task, plus an onCancel hook for cancelling the listener
 * itself.
 */
package app.tasks;

interface CompletionListener<TResult> {

    void onComplete(Task<TResult> task);
    void onCancel();
}
