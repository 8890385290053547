/*
 * Lets a thread wait until a task ends in any way. Success, failure and cancellation each count
 * down the latch, and await returns true if that happened within the timeout, false otherwise. The
 * constructor argument is not stored.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class BlockingTaskListener implements TaskListener {

    /**
     * A count of 1 means the first outcome releases every waiter; later countDown calls change
     * nothing.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    BlockingTaskListener(CallableTaskRunner runner) {}

    public final boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }

    @Override
    public final void onCanceled() {
        latch.countDown();
    }

    @Override
    public final void onSuccess(Object result) {
        latch.countDown();
    }

    @Override
    public final void onFailure(Exception exception) {
        latch.countDown();
    }
}
