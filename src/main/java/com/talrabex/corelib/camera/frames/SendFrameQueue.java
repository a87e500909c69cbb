package com.talrabex.corelib.camera.frames;

import com.talrabex.corelib.sdk.logs.Logger;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * A queue for sending frames. making sure not to send more then 1 frame at any given time.
 * This code does not have inner cycle and is not blocking.
 */
public class SendFrameQueue {

    private ArrayBlockingQueue<Runnable> queue;
    private ShowErrorTimer timer;
    private static final String TAG = "SendFrameQueue";
    private static SendFrameQueue instance;

    /**
     * Creates a queue holding at most one runnable.
     */
    public SendFrameQueue(){
        queue = new ArrayBlockingQueue<Runnable>(1);
    }

    public static SendFrameQueue getInstance(){
        if(instance == null){
            instance = new SendFrameQueue();
        }
        return instance;
    }

    /**
     * frees a spot in the queue.
     */
    public void freeQueue(){
        synchronized (this) {
            queue.poll();
        }
    }

    /**
     * take a callback and run it on a new thread if the queue has a free spot; the spot is freed
     * once the callback returns
     * @param callback runnable to execute
     */
    public void runIfPossible(Runnable callback) {
        synchronized (this) {
            if (queue.remainingCapacity() > 0) {
                Logger.d(TAG, "runIfPossible queueRemainingCapacity [" + queue.remainingCapacity() + "]");

                // add to queue
                queue.offer(callback);

                // execute callback
                new Thread(runThenFree(callback)).start();
            }
        }
    }

    /**
     * like runIfPossible() , but runs at most once per timer interval; the spot is freed once the
     * callback returns, so a finished tilt leaves no spot taken.
     * @param callback runnable to execute (calls server)
     * @param interval the interval for this timer.
     */
    public void runWithDelay(Runnable callback, int interval) {
        synchronized (this) {
            if (timer == null || timer.isFinish()) {
                if (timer == null) {
                    timer = new ShowErrorTimer(interval, 1L);
                }
                // each interval , "empty" the queue if this is a new execution (was not started)
                if (timer.isFinish()) {
                    freeQueue();
                }
                Logger.d(TAG,"runWithDelay (tilt) queue.remainingCapacity() " + queue.remainingCapacity());
                queue.offer(callback);
                new Thread(runThenFree(callback)).start();
                timer.clearOnFinish();
                timer.start();
            }
        }
    }

    /** The callback, then the queue's spot freed, however the callback ends. */
    private Runnable runThenFree(Runnable callback) {
        return () -> {
            try {
                callback.run();
            } finally {
                freeQueue();
            }
        };
    }

    /**
     * drops the timer.
     */
    public void resetTimer(){
        if(this.timer != null){
            this.timer = null;
        }
    }
}
