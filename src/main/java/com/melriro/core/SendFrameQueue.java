/*
 * Lets only one runnable run at a time by using a one-slot queue as a busy token, with each
 * runnable started on its own new thread. runIfPossible runs the work only when the slot is empty,
 * and freeQueue empties the slot again. runWithDelay also frees a stuck slot once its timer has
 * expired.
 */
package com.melriro.core;

import com.melriro.core.sdk.logs.Logger;

import java.util.concurrent.ArrayBlockingQueue;

public class SendFrameQueue {
    private static final String TAG = "SendFrameQueue";
    private static SendFrameQueue instance;
    /**
     * Capacity one: a full queue means work is running.
     */
    private ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(1);
    private ShowErrorTimer timer;

    public static SendFrameQueue getInstance() {
        if (instance == null) instance = new SendFrameQueue();
        return instance;
    }

    /**
     * Empties the slot so the next request can run. It does nothing when the slot is already
     * empty.
     */
    public void freeQueue() {
        synchronized (this) {
            queue.poll();
        }
    }

    /**
     * When the slot is taken, the runnable is dropped without being run.
     */
    public void runIfPossible(final Runnable runnable) {
        synchronized (this) {
            if (queue.remainingCapacity() > 0) {
                Logger.d(TAG, "runIfPossible queueRemainingCapacity [" + queue.remainingCapacity() + "]");
                queue.offer(runnable);
                new Thread(runnable).start();
            }
        }
    }

    /**
     * time is used only when the first timer is built. Later calls reuse that duration, and while
     * the timer runs, every call is ignored.
     */
    public void runWithDelay(final Runnable runnable, int time) {
        synchronized (this) {
            //check that timer is not recreated over again
            if (timer == null || timer.isFinish()) {
                if (timer == null) timer = new ShowErrorTimer(time, 1);
                else if (timer.isFinish()) freeQueue(); //time limit is ended but queue is busy

                Logger.d(TAG, "runWithDelay (tilt) queue.remainingCapacity() " + queue.remainingCapacity());

                queue.offer(runnable);
                new Thread(runnable).start();

                // The flag is reset before restarting, so isFinish reads false until this
                // countdown ends.
                timer.clearOnFinish();
                timer.start();
            }
        }
    }
}
