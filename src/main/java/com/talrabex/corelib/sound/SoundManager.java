/*
 * Plays one sound file at a time through a single MediaPlayer and reports the end of each sound to
 * a per-call callback and to registered observers. start resolves the name to a local file, then
 * either reports it to the simulator or builds a fresh player on a worker thread. The worker
 * releases the previous player first and begins playback once asynchronous preparation finishes.
 * mIsReleased marks the current player as unusable, and isPlaying, getTimeLeftToSound and release
 * check it so a released player is not queried. Observers such as ObserverToSound are notified
 * only after normal completion or a playback error, not for a missing file, a setup failure or
 * simulator mode.
 */
package com.talrabex.corelib.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.talrabex.corelib.assets.AssetsDownloadManager;
import com.talrabex.corelib.perflavor.PerFlavorManager;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.ui.utils.VisualizerControl;

import java.io.File;
import java.util.Observable;

/**
 * Singleton - to contain all sounds
 * and support singleton functionality.
 */
public class SoundManager extends Observable {

    private static final String TAG = "SoundManager";
    /**
     * Replaced on each real start. After release or pause, the object stays referenced but
     * mIsReleased is true.
     */
    private MediaPlayer mMediaPlayer;
    private VisualizerControl.SoundVisualizerListener mSoundVisualizerListener;
    /**
     * Path of the last resolved sound, set by start and also by ifSoundExits.
     */
    private String currentSoundName;
    /**
     * -1 means no session has been generated yet; see getAudioSessionId.
     */
    private int audioSessionId = -1;
    /**
     * Duration in milliseconds recorded when the last player was prepared; it is not reset on
     * release.
     */
    private int currentSongLength;
    private static SoundManager instance;
    private AudioManager audioManager;
    /**
     * True once the current player has been released by release or pause; start sets it to false
     * only after releasing the old player.
     */
    private boolean mIsReleased;

    public static SoundManager get() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void start(final Context context, final String soundName, final SoundManagerOnComplete onComplete) {
        start(context, soundName, onComplete, null);
    }

    public void start(final Context context, final String soundName, final SoundManagerOnComplete onComplete, final VisualizerControl.SoundVisualizerListener soundVisualizerListener) {
        // Returns without calling onComplete, so a caller waiting on the callback gets none.
        if (soundName == null || context == null) {
            Logger.w(TAG, "start sound received null parameters, aborting");
            return;
        }

        mSoundVisualizerListener = soundVisualizerListener;
        final Uri uri = getUriFromSoundName(context, soundName);
        currentSoundName = uri.getPath();
        Logger.d(TAG, "start sound " + currentSoundName);

        boolean isSoundExists;
        isSoundExists = new File(currentSoundName).exists();
        // A missing file is reported at once as an error on the caller's thread. Observers are not
        // notified, and any player already running keeps playing.
        if (!isSoundExists) {
            Logger.d(TAG, "sound not exits " + currentSoundName);
            if (onComplete != null) {
                onComplete.onCompleteSound(true);
            }
            return;
        }

        // In simulator mode nothing plays: the simulator is told the name with an .mp3 suffix, and
        // onComplete reports success immediately.
        if (PerFlavorManager.get().getPerFlavorStateMachineHelper().getStateMachineSimulatorManager(context).isInSimulatorMode()) {
            PerFlavorManager.get().getPerFlavorStateMachineHelper().getStateMachineSimulatorManager(context).onPlaySound(soundName + ".mp3");
            if (onComplete != null) {
                onComplete.onCompleteSound(false);
            }
        } else {
            // Player setup runs on a new thread for each call, so start returns before preparation
            // begins.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Frees the previous player, stopping it if it is playing; this must run
                        // before mIsReleased is reset, while the flag still describes the old
                        // player.
                        release(true);
                        // release set the flag for the old player; the new player is live.
                        mIsReleased = false;
                        mMediaPlayer = new MediaPlayer();
                        // Every player reuses the same cached session id.
                        mMediaPlayer.setAudioSessionId(getAudioSessionId(context));
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(final MediaPlayer mediaPlayer) {
                                // Stops and frees the finished player without calling reset()
                                // first.
                                release(false);
                                if (mSoundVisualizerListener != null) {
                                    VisualizerControl.getInstance().stop();
                                }
                                if (onComplete != null) {
                                    onComplete.onCompleteSound(false);
                                }
                                // setChanged is required because java.util.Observable ignores
                                // notifyObservers unless the changed flag is set.
                                setChanged();
                                notifyObservers();
                            }
                        });
                        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
                                if (mSoundVisualizerListener != null) {
                                    VisualizerControl.getInstance().stop();
                                }
                                Logger.e(TAG, "onError sound [" + uri.getPath() + "] what [" + what + "] extra [" + extra + "]");
                                release(true);
                                if (onComplete != null) {
                                    onComplete.onCompleteSound(true);
                                }
                                setChanged();
                                notifyObservers();
                                // Returning true stops MediaPlayer from also calling the
                                // completion listener; observers are notified here instead.
                                return true;
                            }
                        });
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(final MediaPlayer mediaPlayer) {
                                synchronized (this) {
                                    try {
                                        Logger.d(TAG, "onPrepared playing sound " + uri.getPath());
                                        // Playback begins only here, after prepareAsync has
                                        // finished. An IllegalStateException is logged, and
                                        // playback then does not start.
                                        mediaPlayer.start();
                                        if (soundVisualizerListener != null) {
                                            VisualizerControl.getInstance().start(mediaPlayer, soundVisualizerListener);
                                        }
                                        // Stored for getSoundLength, in milliseconds as
                                        // MediaPlayer reports it.
                                        currentSongLength = mediaPlayer.getDuration();
                                    } catch (IllegalStateException e) {
                                        Logger.e(TAG, "start sound onPrepared IllegalStateException", e);
                                    }
                                }
                            }
                        });
                        Logger.d(TAG, "start preparing sound " + currentSoundName);
                        mMediaPlayer.setDataSource(context, uri);
                        // Returns at once; onPrepared or onError fires later.
                        mMediaPlayer.prepareAsync();

                    } catch (Exception e) {
                        // Any setup failure, such as an unreadable data source, frees the player
                        // and reports error=true, but observers are not notified on this path.
                        Logger.e(TAG, "start sound error for sound [" + uri.getPath() + "]", e);

                        if (mSoundVisualizerListener != null) {
                            VisualizerControl.getInstance().stop();
                        }
                        release(true);

                        if (onComplete != null) {
                            onComplete.onCompleteSound(true);
                        }
                    }
                }
            });

            try {
                // If the thread cannot be created, the error is only logged and onComplete is
                // never called for this sound.
                thread.start();
            } catch (OutOfMemoryError e) {
                Logger.e(TAG, "start OutOfMemoryError", e);
            }
        }
    }

    /**
     * Performs the same lookup as start without playing, but it also overwrites currentSoundName,
     * so printCurrentMusic reports the checked path afterwards.
     */
    public boolean ifSoundExits(Context context, String soundName) {
        boolean isSoundExists;
        final Uri uri = getUriFromSoundName(context, soundName);
        currentSoundName = uri.getPath();
        isSoundExists = new File(currentSoundName).exists();
        return isSoundExists;
    }

    private Uri getUriFromSoundName(Context context, String soundName) {
        return AssetsDownloadManager.getInstance(context).getSoundUri(soundName);
    }

    public void setVolume(Context context) {
        // The preference is read as a percentage of the stream maximum: level 50 with a maximum of
        // 15 gives 7.5, which Math.round turns into 8.
        float multiplier = (float) Preferences.getInstance(context).getVolumeLevel() / 100f;
        int doubleIntValue = Math.round(getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC) * multiplier);
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, doubleIntValue, 0);
    }

    /**
     * Frees the player outright, so playback cannot resume. Neither onComplete nor observers are
     * notified, so a task deferred in ObserverToSound stays pending.
     */
    public void pause() {
        Logger.d(TAG, "pause");
        if (mMediaPlayer != null) {
            if (mSoundVisualizerListener != null) {
                VisualizerControl.getInstance().stop();
            }
            // Set before release() so that isPlaying, getTimeLeftToSound and release skip this
            // player from now on.
            mIsReleased = true;
            mMediaPlayer.release();
            Logger.i(TAG, "Observers " + countObservers());
        }
    }

    /**
     * Returns if the current sound is playing.
     *
     * @return true if the current sound is playing.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mMediaPlayer != null && !mIsReleased) {
            try {
                isPlaying = mMediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "isPlaying mMediaPlayer.isPlaying error", e);
            }
        }
        return isPlaying;
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    /**
     * Returns the path of the current sound.
     *
     * @return path of the current sound, or an empty string if none.
     */
    public String printCurrentMusic() {
        return currentSoundName != null ? currentSoundName : "";
    }

    public void setObserver(ObserverToSound observer) {
        // java.util.Observable does not add an observer that is already registered.
        addObserver(observer);
    }

    public int getObservers() {
        return countObservers();
    }

    public long getSoundLength() {
        // Returns the last prepared duration, or 0 if no sound has been prepared yet.
        return Long.valueOf(currentSongLength);
    }

    /**
     * Milliseconds remaining; for example, a duration of 5000 and a position of 1200 give 3800. A
     * released player, no player or a query error give 0, and a negative difference is clamped to
     * 0.
     */
    public int getTimeLeftToSound() {
        if (mIsReleased) {
            return 0;
        }

        int timeLeft = 0;
        if (mMediaPlayer != null) {
            try {
                timeLeft = (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition());
            } catch (IllegalStateException e) {
                Logger.w(TAG, "getTimeLeftToSound mMediaPlayer.getDuration error", e);
            }
        }
        return timeLeft >= 0 ? timeLeft : 0;
    }

    /**
     * Stops playback if needed, marks the player released, optionally resets it and then releases
     * the native player. A second call
     * is a no-op, and every step is guarded so this never throws.
     */
    private void release(boolean resetMediaPlayer) {
        Logger.d(TAG, "release resetMediaPlayer=" + resetMediaPlayer);
        try {
            if (mMediaPlayer != null && !mIsReleased) {
                boolean isPlaying = false;
                try {
                    isPlaying = mMediaPlayer.isPlaying();
                    // Stopped only when playing; an error here is logged and the release
                    // continues.
                    if (isPlaying) {
                        mMediaPlayer.stop();
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "release mediaPlayer.isPlaying error", e);
                }

                // Marked released before reset and release so that, even if those calls throw, the
                // player is not used again.
                mIsReleased = true;

                if (resetMediaPlayer) {
                    try {
                        mMediaPlayer.reset();
                    } catch (Exception e) {
                        Logger.w(TAG, "release mediaPlayer.reset error", e);
                    }
                }

                try {
                    mMediaPlayer.release();
                } catch (Exception e) {
                    Logger.w(TAG, "release mediaPlayer.release error", e);
                }
            }
        } catch (Exception ignored) {
        }
    }

    private int getAudioSessionId(Context context) {
        // Generated once on first use and reused for every later player.
        if (audioSessionId == -1) {
            audioSessionId = getAudioManager(context).generateAudioSessionId();
        }
        return audioSessionId;
    }

    private AudioManager getAudioManager(Context context) {
        // Cached from the first context passed in.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * error is true for a missing file, a setup exception or a MediaPlayer error, and false for
     * normal completion and simulator mode.
     */
    public interface SoundManagerOnComplete {
        void onCompleteSound(boolean error);
    }

}
