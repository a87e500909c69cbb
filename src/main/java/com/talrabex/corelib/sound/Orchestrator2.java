/*
 * Serialises sound-related tasks. execute queues a high-priority task, and consumer threads take
 * queued tasks one at a time and either post them to the handler's thread or defer them until the
 * current sound ends. Each consumer handles one task and exits. After the first, the next consumer
 * starts only when a task calls complete, or through reset, setConsumerSize or the background
 * branch, so with consumerSize 1 queued tasks run strictly one after another. tryExecute offers a
 * low-priority task that runs only when nothing else is queued, current or playing, and it is
 * cancelled when a queued high-priority task starts.
 */
package com.talrabex.corelib.sound;

import android.os.Handler;

import com.talrabex.commons.managers.TextToSpeechManager;
import com.talrabex.corelib.sdk.logs.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class is a singleton that manages the flow of sounds.
 * Each task/sound that should be played should be activated from this class
 * It doesn't allow two sounds to be played simultaneously
 */
public class Orchestrator2 {

    /**
     * Set by setObserverSound; while it is null, consumers never defer a task to sound completion
     * and post it straight away.
     */
    ObserverToSound observerToSound;
    private static Orchestrator2 instance;

    private final String TAG = "Orchestrator2";
    /**
     * Counts consumers started and not yet past take(). initConsumer reserves a slot before
     * starting a thread.
     */
    private AtomicInteger currentConsumersSize = new AtomicInteger(0);
    /**
     * Limit on consumers started and still waiting on take(); setConsumerSize raises it.
     */
    private int consumerSize = 1;
    /**
     * Every task and tryExecute body runs on this handler's thread, including tasks deferred
     * through observerToSound, which is given this same handler.
     */
    private final Handler uiHandler;
    private final LinkedBlockingQueue<Runnable> tasksQueue;
    /**
     * Last task passed to execute. It is cleared when that task completes, on reset, or when a
     * consumer discards or defers a task, and tryExecute reads it to refuse or cancel low-priority
     * work.
     */
    private IOrchestratorTask currentHighTask;
    /**
     * The single accepted low-priority task. While it is non-null, further tryExecute calls are
     * skipped, until it completes or is cancelled.
     */
    private IOrchestratorTask tryExecuteTask;
    /**
     * volatile because consumer threads read it while other threads set it.
     */
    private volatile boolean appInBackground;
    private final IListenToProducer listenToProducer;

    public Orchestrator2() {
        uiHandler = new Handler();
        tasksQueue = new LinkedBlockingQueue<>();
        // Starts the first consumer, which blocks on take() until execute queues a task.
        initConsumer();
        listenToProducer = new IListenToProducer() {
            @Override
            public void consume() {
                initConsumer();
            }
        };
    }

    /**
     * The first call constructs the instance, and new Handler() binds uiHandler to that calling
     * thread's Looper.
     */
    public static Orchestrator2 getInstance() {
        if (instance == null) {
            instance = new Orchestrator2();
        }
        return instance;
    }

    /**
     * Starts a consumer only while fewer than consumerSize are started and waiting.
     */
    private void initConsumer() {
        int current = currentConsumersSize.get();
        // Example with consumerSize 1: a count of 0 passes, the CAS moves it to 1 and one thread
        // starts; a later call reads 1 and exits without starting another.
        while (current < consumerSize) {
            // compareAndSet fails if another thread changed the count first; the loop rereads it
            // and retries, so concurrent calls cannot exceed the limit.
            if (currentConsumersSize.compareAndSet(current, current + 1)) {
                try {
                    ConsumerThread consumerThread = new ConsumerThread();
                    consumerThread.start();
                } catch (Exception e) {
                    // Gives back the reserved slot when the thread could not be started, so a
                    // later call can try again.
                    currentConsumersSize.getAndDecrement();
                    e.printStackTrace();
                }
                // Starts at most one consumer per call; setConsumerSize calls repeatedly to start
                // several.
                return;
            }
            current = currentConsumersSize.get();
        }
    }

    public void reset() {
        Logger.d(TAG, "reset");
        cancelLowPriorityTasksIfRunning();
        tasksQueue.clear();
        if (observerToSound != null) {
            // Drops a task deferred until the current sound ends, so it is not posted later.
            observerToSound.setNextRunnable(null);
        }
        // Queued tasks were discarded and will never call complete, so a consumer is started if
        // the count is below consumerSize. If one is already waiting, nothing changes.
        initConsumer();
        currentHighTask = null;
    }

    /**
     * currentHighTask is set and the task queued on the caller's thread, so tasks keep the order
     * of their execute calls.
     */
    public void execute(final IOrchestratorTask task) {
        Logger.d(TAG, "execute " + task.getName());
        currentHighTask = task;
        Producer producer = new Producer(task);
        producer.run();
    }

    public void tryExecute(final IOrchestratorTask task) {
        // Only logged here; the speaking check that decides is in the condition below.
        if (TextToSpeechManager.isSpeaking) {
            Logger.i(TAG, "playInstruction TTS is Playing");
        }

        // The task is accepted only when nothing is queued, no low-priority task is pending, no
        // sound plays, no high-priority task is current and text-to-speech is silent. Otherwise it
        // is dropped, not queued.
        if (tasksQueue.isEmpty() && tryExecuteTask == null && !SoundManager.get().isPlaying() && currentHighTask == null && !TextToSpeechManager.isSpeaking) {
            Logger.d(TAG, "tryExecute add task " + task.getName());
            // Set before posting, so a second tryExecute that arrives before the post runs is
            // skipped.
            tryExecuteTask = task;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked on the handler thread because execute may have queued work after
                    // acceptance; in that case the task's cancel() is called and it never runs.
                    if (currentHighTask != null || !tasksQueue.isEmpty()) {
                        cancelLowPriorityTasksIfRunning();
                        Logger.d(TAG, "tryExecute canceled task: " + task.getName());
                        return;
                    }
                    task.run(new IOnOrchestratorTaskComplete() {
                        @Override
                        public void complete() {
                            Logger.d(TAG, "task completed " + task.getName());
                            // Apart from cancellation, clearing this is what lets later tryExecute
                            // calls through.
                            tryExecuteTask = null;
                        }
                    });
                }
            });
        } else {
            Logger.v(TAG, "tryExecute skipping");
        }
    }

    public void setObserverSound() {
        // Registers at most one observer. If SoundManager already has any observer, none is added
        // and observerToSound keeps its current value, possibly null.
        if (SoundManager.get().getObservers() == 0) {

            observerToSound = new ObserverToSound(uiHandler);
            SoundManager.get().setObserver(observerToSound);
        }
    }

    public void setAppInBackground(boolean appInBackground) {
        this.appInBackground = appInBackground;
    }

    public void setConsumerSize(int consumerSize) {
        this.consumerSize = consumerSize;
        // Each initConsumer call starts at most one consumer; for example, size 3 with one
        // consumer waiting starts two more, and the third call does nothing.
        for (int i = 0; i < consumerSize; i++) {
            initConsumer();
        }
    }

    /**
     * Calls cancel() on the pending low-priority task and forgets it. reset, cancelAllTasks, the
     * tryExecute re-check and every high-priority task start all call this.
     */
    private void cancelLowPriorityTasksIfRunning() {
        if (tryExecuteTask != null) {
            tryExecuteTask.cancel();
            tryExecuteTask = null;
        }
    }

    /**
     * Drops queued tasks and the low-priority task. It leaves currentHighTask, a task already
     * posted and any task deferred in observerToSound untouched.
     */
    public void cancelAllTasks() {
        Logger.d(TAG, "CancelAllTasks");
        cancelLowPriorityTasksIfRunning();
        tasksQueue.clear();
    }

    /**
     * Notified when a produced task completes, so a new consumer can be started.
     */
    private interface IListenToProducer {
        void consume();
    }

    /**
     * Each thread runs a single Consumer, which handles one task and then ends.
     */
    private class ConsumerThread extends Thread {
        @Override
        public void run() {
            new Consumer().run();
        }
    }

    /**
     * For queued tasks, run must eventually call complete, because that call starts the consumer
     * for the next task. cancel is called only on tasks accepted by tryExecute.
     */
    public interface IOrchestratorTask {
        void run(IOnOrchestratorTaskComplete onOrchestratorTaskComplete);

        void cancel();

        String getName();
    }

    /**
     * Wraps a high-priority task so that it first cancels the low-priority task. On completion it
     * starts the next consumer and clears currentHighTask, unless a later task replaced it.
     */
    class Producer implements Runnable {
        private static final String TAG = "Orchestrator2Producer";

        private final IOrchestratorTask task;

        Producer(final IOrchestratorTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    Logger.i(TAG, getProducerLogMessage("putting task in queue"));
                    // put on this unbounded queue does not wait for space. Consumers run the
                    // wrapper below, not the task directly.
                    tasksQueue.put(new Runnable() {
                        @Override
                        public void run() {
                            // A high-priority task starting cancels any pending low-priority one.
                            cancelLowPriorityTasksIfRunning();
                            Logger.v(TAG, getProducerLogMessage("running task"));
                            task.run(new IOnOrchestratorTaskComplete() {
                                @Override
                                public void complete() {
                                    // Starts the consumer for the next queued task; without this
                                    // call, later tasks stay queued until reset or setConsumerSize
                                    // starts one.
                                    listenToProducer.consume();
                                    Logger.d(TAG, getProducerLogMessage("task completed"));
                                    if (currentHighTask == task) {
                                        currentHighTask = null;
                                    }
                                }
                            });
                        }

                        @Override
                        public String toString() {
                            if (task == null) {
                                return "Null-Producer-Task";
                            }
                            return "Task-" + task.getName();
                        }
                    });
                }
            } catch (InterruptedException e) {
                Logger.e(TAG, getProducerLogMessage("run error"), e);
            }
        }

        private String getProducerLogMessage(String message) {
            return "task [" + (task == null ? "null" : task.getName()) + "] " + message;
        }
    }

    private class Consumer implements Runnable {
        private static final String TAG = "Orchestrator2Consumer";
        private static final byte NONE = -1;
        private static final byte NOT_WAITING = 0;
        private static final byte WAITING = 1;

        @Override
        public void run() {
            try {
                // initConsumer counted this consumer; the count drops once it has taken a task.
                synchronized (this) {
                    // take() blocks this consumer thread, not the handler thread, until a task is
                    // queued.
                    Runnable task = tasksQueue.take();
                    currentConsumersSize.getAndDecrement();
                    Logger.d(TAG, "run task [" + task.toString() + "], queue size is " + tasksQueue.size());

                    // While the app is in the background the task is discarded, not run, so its
                    // completion callback never fires; a new consumer takes the next task.
                    if (appInBackground) {
                        currentHighTask = null;
                        initConsumer();
                    } else if (observerToSound != null && SoundManager.get().isPlaying()) {
                        Logger.d(TAG, "currently playing sound [" + SoundManager.get().printCurrentMusic() + "], observing sound finish");
                        // The observer posts the task once SoundManager notifies after the sound
                        // completes or fails; no new consumer starts until that task itself
                        // completes.
                        observerToSound.setNextRunnable(task);
                        currentHighTask = null;
                    } else {
                        // Runs the wrapper on the handler thread; no consumer is started here, so
                        // the next task waits for this one's complete().
                        uiHandler.post(task);
                        Logger.d(TAG, "play sound [" + SoundManager.get().printCurrentMusic() + "]");
                    }
                }
            } catch (InterruptedException e) {
                currentHighTask = null;
                Logger.e(TAG, "InterruptedException while running", e);
            }
        }
    }

    /**
     * Passed to each task's run; calling complete is how a task signals that it has finished.
     */
    public interface IOnOrchestratorTaskComplete {
        void complete();
    }

}
