package com.talrabex.corelib.sound;

import android.content.Context;

import com.talrabex.corelib.sdk.logs.Logger;

import io.reactivex.subjects.PublishSubject;

/**
 * This class is responsible for playing sounds through the orchestrator.
 */
public class SoundPlayerWrapper {
    private static final String TAG = "SoundPlayer";
    private static SoundPlayerWrapper instance;

    /**
     * Emits the name of each sound played here once it completes.
     */
    private final PublishSubject<String> soundCompletedSubject = PublishSubject.create();

    public static SoundPlayerWrapper get() {
        if (instance == null) {
            instance = new SoundPlayerWrapper();
        }
        return instance;
    }

    /**
     * This function plays a sound and will pass a callback method onSoundComplete which will be run after the sound is finished.
     *
     * @param context         The context for the sound manager
     * @param soundName       The name of the sound to play
     * @param onSoundComplete A callback to run when the sound completes, may be null.
     */
    public void playSound(final Context context, final String soundName, final SoundManager.SoundManagerOnComplete onSoundComplete) {
        if (soundName == null) {
            Logger.e(TAG, "playSound received null sound");
        } else {
            try {
                SoundTask st = new SoundTask(SoundManager.get(), soundName, context.getApplicationContext(), onSoundComplete, new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "playSound " + soundName + " Orchestrator onCancel");
                    }
                });
                Orchestrator2.getInstance().execute(st);
            } catch (Exception e) {
                Logger.e(TAG, "playSound error", e);
            }
        }
    }

    public void playSound(final Context context, final String soundName) {
        playSound(context, soundName, null);
    }

    public PublishSubject<String> getSoundCompletedSubject() {
        return soundCompletedSubject;
    }

    /**
     * Wrapper around the SoundManager to allow it to be used by the orchestrator
     */
    private static class SoundTask implements Orchestrator2.IOrchestratorTask {
        private static final String TAG = SoundTask.class.getSimpleName();
        private final SoundManager soundManager;
        private Context context;
        private String soundName;
        private SoundManager.SoundManagerOnComplete onSoundComplete;
        private Runnable onSoundCancel;

        public SoundTask(SoundManager soundManager, String sound, Context context, SoundManager.SoundManagerOnComplete onSoundComplete, Runnable onSoundCancel) {
            this.soundManager = soundManager;
            this.soundName = sound;
            this.context = context;
            this.onSoundComplete = onSoundComplete;
            this.onSoundCancel = onSoundCancel;
        }

        @Override
        public void run(final Orchestrator2.IOnOrchestratorTaskComplete iOnOrchestratorTaskComplete) {
            if (soundName != null) {
                Logger.d(TAG, "Now playing sound " + this.soundName);

                this.soundManager.start(context, soundName, new SoundManager.SoundManagerOnComplete() {
                    @Override
                    public void onCompleteSound(boolean error) {
                        if (onSoundComplete != null) {
                            onSoundComplete.onCompleteSound(error);
                        }
                        SoundPlayerWrapper.get().getSoundCompletedSubject().onNext(soundName);
                        iOnOrchestratorTaskComplete.complete();
                    }
                });
            }
        }

        @Override
        public void cancel() {
            Logger.d(TAG, "Cancel playing sound " + this.soundName);
            onSoundCancel.run();
        }

        @Override
        public String getName() {
            return "Sound-" + this.soundName;
        }
    }
}
