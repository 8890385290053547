/*
 * Combines the success, failure and cancel callbacks so one object can observe every outcome, as
 * BlockingTaskListener and TaskCompletionCounter do.
 */
package app.tasks;

interface TaskListener<TResult>
        extends SuccessListener<TResult>, FailureListener, OnCanceledListener {}
