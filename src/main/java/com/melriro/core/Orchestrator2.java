/*
 * Runs tasks one after another through a queue drained by short-lived consumer threads, and lets
 * low-priority tasks run only when nothing else is pending. execute wraps a task in a Runnable and
 * puts it on tasksQueue on the caller's thread. A ConsumerThread takes one Runnable and then drops
 * it if the app is in background, hands it to observerToSound if a sound is playing, or posts it
 * to uiHandler. With the default consumerSize of one, the next queued task is taken only after the
 * posted one calls complete, or after reset or setConsumerSize starts a consumer. tryExecute posts
 * a task straight to uiHandler when everything is idle, and a queued task cancels it before
 * running.
 */
package com.melriro.core;

import android.os.Handler;

import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sound.ObserverToSound;
import com.melriro.core.sound.SoundManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public class Orchestrator2 {
    /**
     * A task given to execute must call complete on the callback it receives in run, because that
     * call starts the consumer for the next queued task. cancel is called only on a task started
     * by tryExecute, when a queued task is about to run or reset is called.
     */
    public interface IOrchestratorTask {
        String getName();
        void run(IOnOrchestratorTaskComplete complete);
        void cancel();
    }

    public interface IOnOrchestratorTaskComplete {
        void complete();
    }

    private final String TAG = Orchestrator2.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Orchestrator2 instance = null;
    /**
     * Counts consumers started and not yet past take(). initConsumer reserves a slot before
     * starting a thread, only while this is below consumerSize.
     */
    private AtomicInteger currentConsumersSize = new AtomicInteger(0);
    private int consumerSize = 1; //Max consumers that could be run simultaneously
    /**
     * Volatile because it is written by setAppInBackground and read on consumer threads.
     */
    private volatile boolean appInBackground;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so posted
     * tasks run on that thread, which must have a Looper.
     */
    final private Handler uiHandler = new Handler();

    /**
     * Unbounded, so put does not wait for space.
     */
    final private LinkedBlockingQueue<Runnable> tasksQueue = new LinkedBlockingQueue<>();

    /**
     * Set by setObserverSound. When it is non-null and a sound is playing, a consumer gives it the
     * task instead of posting it.
     */
    ObserverToSound observerToSound;
    /**
     * The low-priority task in flight. It is cleared by its own complete call or when
     * cancelLowPriorityTasksIfRunning cancels it.
     */
    private IOrchestratorTask tryExecuteTask;
    /**
     * The last task passed to execute, kept until it completes or is dropped. While it is set,
     * tryExecute does nothing.
     */
    private IOrchestratorTask currentHighTask;
    /**
     * Completion callbacks go through this to start the next consumer.
     */
    private final IListenToProducer listenToProducer;

    private interface IListenToProducer {
        void consume();
    }

    public static Orchestrator2 getInstance() {
        if (instance == null) {
            instance = new Orchestrator2();
        }
        return instance;
    }

    /**
     * Starts the first consumer at once, so a task queued right after construction is picked up.
     */
    public Orchestrator2() {
        initConsumer();
        listenToProducer = new IListenToProducer() {
            @Override
            public void consume() {
                initConsumer();
            }
        };
    }

    private class Consumer implements Runnable {
        private static final String TAG = "Orchestrator2Consumer";
        private static final byte WAITING = 1;
        private static final byte NOT_WAITING = 0;
        private static final byte NONE = -1;

        /**
         * Handles exactly one task, then the thread ends. The count goes up in initConsumer before
         * the thread starts and down right after take(), so it only covers consumers still waiting.
         */
        @Override
        public void run() {
            try {
                synchronized (this) {
                    // Blocks this thread until a task is queued. The count drops only after take
                    // returns, so a waiting consumer still counts toward consumerSize.
                    Runnable runnable = tasksQueue.take();
                    currentConsumersSize.getAndDecrement();
                    Logger.d(TAG, "run task [" + runnable.toString() + "], queue size is " + tasksQueue.size());

                    // In background the taken task is dropped and this thread ends; a new
                    // consumer takes the next task.
                    if(appInBackground) {
                        // Clearing the high-priority slot lets tryExecute run again while the app
                        // is in background.
                        currentHighTask = null;
                        initConsumer();
                        return;
                    }

                    if(observerToSound != null && SoundManager.get().isPlaying()) {
                        Logger.d(TAG, "currently playing sound [" + SoundManager.get().printCurrentMusic() + "], observing sound finish");
                        // This consumer ends without starting another. The held task reaches the
                        // UI thread through the observer, and its complete call then starts the
                        // next consumer.
                        observerToSound.setNextRunnable(runnable);
                        currentHighTask = null;
                        return;
                    }

                    // The task runs later on the UI thread. This thread ends right after the post
                    // and starts no replacement, so the task's complete call starts the next
                    // consumer.
                    uiHandler.post(runnable);
                    Logger.d(TAG, "play sound [" + SoundManager.get().printCurrentMusic() + "]");

                }
            } catch (InterruptedException e) {
                // The task was not taken, so only the high-priority slot is cleared.
                currentHighTask = null;
                Logger.e(TAG,"InterruptedException while running",e);
            }
        }
    }

    private class ConsumerThread extends Thread {
        @Override
        public void run() {
            // Each thread runs a new Consumer, which handles one task and returns.
            Consumer runnable = new Consumer();
            runnable.run();
        }
    }

    /**
     * Starts at most one consumer per call, and only while the count is below consumerSize. The
     * compare-and-set reserves the slot first: with consumerSize 1 and a count of 0, it moves 0 to
     * 1 and starts a thread. A second call then sees 1 and does nothing. If start throws, the slot
     * is released again.
     */
    private void initConsumer(){
        int current = currentConsumersSize.get();
        while (current < consumerSize) {
            if (currentConsumersSize.compareAndSet(current, current + 1)) {
                ConsumerThread consumerThread = new ConsumerThread();
                try {
                    consumerThread.start();
                } catch (Exception e) {
                    currentConsumersSize.getAndDecrement();
                    e.printStackTrace();
                }
                return;
            }
            current = currentConsumersSize.get();
        }
    }

    public void reset(){
        Logger.d(TAG, "reset");

        // Cancels the low-priority task first, so it cannot outlive the reset.
        cancelLowPriorityTasksIfRunning();

        // Drops queued tasks that no consumer has taken yet. A consumer already blocked in take
        // keeps waiting for the next one.
        tasksQueue.clear();
        if(observerToSound != null) {
            // Drops a task held back until a sound finishes.
            observerToSound.setNextRunnable(null);
        }

        // Brings the waiting consumers back up to consumerSize, for example after a task that
        // never called complete.
        initConsumer();

        currentHighTask = null;
    }

    /**
     * Puts one task on the shared queue, wrapped so it runs through a
     * consumer.
     */
    class Producer implements Runnable {
        private final String TAG = "Orchestrator2Producer";
        private final IOrchestratorTask task;

        Producer(IOrchestratorTask task){//Constructor to get the task for this producer
            this.task = task;
        }

        @Override
        public void run(){
            try
            {
                synchronized (this){
                    Logger.i(TAG, getProducerLogMessage("putting task in queue"));

                    // Posting to the unbounded queue does not block, so the catch below runs only
                    // when the caller's thread is interrupted.
                    tasksQueue.put(
                            new Runnable() {
                                @Override
                                public void run() {

                                    // Runs on the UI thread just before the queued task, so a
                                    // tryExecute task that is still running gets cancelled.
                                    cancelLowPriorityTasksIfRunning();

                                    Logger.v(TAG, getProducerLogMessage("running task"));
                                    task.run(new IOnOrchestratorTaskComplete() {
                                        @Override
                                        public void complete() {
                                            // Starts the next consumer before clearing
                                            // currentHighTask, unless a later task replaced it.
                                            listenToProducer.consume();
                                            Logger.d(TAG, getProducerLogMessage("task completed"));

                                           if (currentHighTask == task) {
                                               currentHighTask = null;
                                           }
                                        }
                                    });
                                }

                                //Identifies the queued task in the consumer's log
                                public String toString() {
                                    return task == null ? "Null-Producer-Task" : "Task-"+task.getName();
                                }
                            }
                    );
                }
            }
            catch(InterruptedException ex)
            {
                Logger.e(TAG, getProducerLogMessage("run error"), ex);
            }
        }

        /**
         * Accepts a null task and prints "null" in its place.
         */
        private String getProducerLogMessage(String message){
            return "task [" + (task == null ? "null" : task.getName()) + "] " + message;
        }

    }


    /**
     * Runs the producer on the caller's thread, so the call returns as soon as the task is on the
     * queue.
     */
    public void execute(final IOrchestratorTask task) {
        Logger.d(TAG, "execute");

        // Set at once, before the producer enqueues, so tryExecute already skips in the
        // meantime.
        currentHighTask = task;

        Producer producer = new Producer(task);
        producer.run();
    }

    /**
     * Skips when tasks are queued, another low-priority task is running, a sound is playing, or an
     * execute task is still pending. For example, right after execute(a) sets currentHighTask,
     * tryExecute(b) returns without running b.
     */
    public void tryExecute(final IOrchestratorTask task) {
        if (!tasksQueue.isEmpty() || tryExecuteTask != null || SoundManager.get().isPlaying() || currentHighTask != null){
            Logger.v(TAG, "tryExecute skipping");
            return;
        }

        Logger.d(TAG, "tryExecute executing");

        // Set before the post, so a second tryExecute call made before this task runs already
        // skips.
        tryExecuteTask = task;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                task.run(new IOnOrchestratorTaskComplete() {
                    @Override
                    public void complete() {
                        // Only clears the slot and starts no consumer, because the task was never
                        // queued.
                        tryExecuteTask = null;
                    }
                });
            }
        });
    }

    /**
     * Creates and registers an observer only when SoundManager has none. Otherwise observerToSound
     * keeps its earlier value, which may be null.
     */
    public void setObserverSound(){
        int observers = SoundManager.get().getObservers();
        if(observers == 0) {
            observerToSound = new ObserverToSound(uiHandler);
            SoundManager.get().setObserver(observerToSound);
        }
    }

    public void setAppInBackground(boolean b) {
        appInBackground = b;
    }

    /**
     * Each initConsumer call adds at most one thread, so the loop is needed to fill several slots.
     * With a count of 0 and a size of 3, it starts three consumers. A smaller size stops no
     * consumer that is already waiting.
     */
    public void setConsumerSize(int size) {
        consumerSize = size;
        for (int i=0; i<size; i++) {
            initConsumer();
        }
    }

    /**
     * Cancels the task started by tryExecute, if any, so that queued tasks
     * take priority over it.
     */
    private void cancelLowPriorityTasksIfRunning() {
        //Cancel the try execute task if there is any
        if(tryExecuteTask != null){
            tryExecuteTask.cancel();
            // Cleared right after cancel, so when the cancelled task later calls complete, that
            // only sets null again.
            tryExecuteTask = null;
        }
    }

}
