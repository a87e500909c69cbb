/*
 * Process-wide sound player built on MediaPlayer: start resolves a sound name to a Uri through
 * AssetsDownloadManager, then on a new thread releases any previous player, builds a fresh one on
 * a shared audio session and prepares it asynchronously, with onPrepared starting playback.
 * Completion and error listeners release the player, run the caller's callback and notify
 * Observable observers such as ObserverToSound. mIsReleased records whether mMediaPlayer may still
 * be queried, and isPlaying, getTimeLeftToSound and release check it first.
 */
package com.melriro.core.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.melriro.core.assets.AssetsDownloadManager;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.preferences.Preferences;

import java.io.IOException;
import java.util.Observable;

/**
 * Object that can start playing sounds on a background thread and stop them on demand.
 */
public class SoundManager extends Observable {
    private static final String TAG = "SoundManager";
    private static SoundManager instance;
    /**
     * Path of the Uri from the latest start call, set before playback begins even if playback
     * later fails.
     */
    private String currentSoundName;
    /**
     * Duration in milliseconds read in onPrepared; holds the last prepared sound's value until
     * another is prepared.
     */
    private int currentSongLength;

    private MediaPlayer mMediaPlayer;
    /**
     * True once the current player was released by release() or pause(); calls into a released
     * MediaPlayer throw IllegalStateException.
     */
    private boolean mIsReleased;
    /**
     * -1 means no session has been generated yet.
     */
    private int audioSessionId = -1;
    private AudioManager audioManager;

    public static SoundManager get() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Interface to observe on the sound completion
     */
    public interface SoundManagerOnComplete {
        /**
         * Called from the completion listener, the error listener or the start failure path, on
         * whichever thread runs them.
         */
        public void onCompleteSound();
    }

    /**
     * Start playing the sound. When the sound completes, the observer will be notified
     *
     * @param context    The context for the sound manager
     * @param soundUrl   The name of the sound to play
     * @param onComplete Callback that will be called when done playing
     */
    public void start(final Context context, String soundUrl, final SoundManagerOnComplete onComplete) {
        // Null input ends here with only a warning: onComplete is not called and observers are not
        // notified.
        if (soundUrl == null || context == null) {
            Logger.w(TAG, "start sound received null parameters, aborting");
            return;
        } else {
            final Uri soundUri = getUriFromSoundName(context, soundUrl);
            currentSoundName = soundUri.getPath();
            Logger.d(TAG, "start sound " + currentSoundName);
            // Player setup runs off the caller's thread, so start returns before the sound is
            // prepared or playing.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Frees the previous player first, so a new start cuts off any sound still
                        // playing.
                        release(false);
                        mIsReleased = false;
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setAudioSessionId(getAudioSessionId(context));
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer media) {
                                // The identity check stops a late completion from an older player
                                // releasing a newer one installed by a later start.
                                if (media == mMediaPlayer) {
                                    release(false);
                                }
                                if (onComplete != null) {
                                    onComplete.onCompleteSound();
                                }
                                // Observable.notifyObservers does nothing unless setChanged was
                                // called first.
                                setChanged();
                                notifyObservers();
                            }
                        });

                        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Logger.e(TAG, "onError sound [" + soundUri.getPath() + "] what [" + what + "] extra [" + extra + "]");
                                // Passing true makes release() follow the release with a reset
                                // attempt whose exceptions are caught and logged.
                                release(true);
                                if (onComplete != null) {
                                    onComplete.onCompleteSound();
                                }
                                setChanged();
                                notifyObservers();
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not also call the completion listener and run the callback
                                // twice.
                                return true;
                            }
                        });

                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                synchronized (this) {
                                    try {
                                        Logger.d(TAG, "onPrepared playing sound " + soundUri.getPath());
                                        mediaPlayer.start();
                                        currentSongLength = mediaPlayer.getDuration();
                                    } catch (IllegalStateException e) {
                                        Logger.e(TAG, "start sound onPrepared IllegalStateException", e);
                                    }
                                }
                            }
                        });

                        Logger.d(TAG, "start preparing sound " + currentSoundName);
                        mMediaPlayer.setDataSource(context, soundUri);

                        // Returns at once; playback begins only in onPrepared, and later failures
                        // arrive through the error listener.
                        mMediaPlayer.prepareAsync();
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException
                            | IOException e) {
                        Logger.e(TAG, "start sound error for sound [" + soundUri.getPath() + "]", e);
                        // Setup failures release the player and still run onComplete.
                        release(true);
                        if (onComplete != null) {
                            onComplete.onCompleteSound();
                        }
                    }
                }
            });

            try {
                // If the thread cannot be created the error is only logged and onComplete is never
                // called.
                thread.start();
            } catch (OutOfMemoryError outOfMemoryError) {
                Logger.e(TAG, "start OutOfMemoryError", outOfMemoryError);
            }
        }
    }

    private Uri getUriFromSoundName(Context context, String soundName) {
        AssetsDownloadManager downloadManager = AssetsDownloadManager.getInstance(context);
        return downloadManager.getSoundUri(soundName);
    }

    public void setVolume(Context context) {
        // The stored level is treated as a percentage of the music stream's maximum: level 50 with
        // a maximum of 15 gives 15 * 0.5 = 7.5, rounded to 8.
        float mVolumeLevel = (float) Preferences.getInstance(context).getVolumeLevel();
        mVolumeLevel = mVolumeLevel / 100;
        int volume = Math.round((getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * mVolumeLevel);
        // Flag 0 changes the volume without showing the system volume UI.
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Pause the sound playing and release the MediaPlayer.
     */
    public void pause() {
        // Only a playing player is released; marking it released first makes isPlaying and
        // getTimeLeftToSound report false and 0 and makes release() skip it.
        Logger.d(TAG, "pause");
        if (mMediaPlayer != null && isPlaying()) {
            mIsReleased = true;
            mMediaPlayer.release();
            Logger.i(TAG, "Observers " + countObservers());
        }
    }

    /**
     * False for a missing or released player, and when MediaPlayer throws IllegalStateException,
     * for example before preparation finishes.
     */
    public boolean isPlaying() {
        if (mMediaPlayer != null && !mIsReleased) {
            try {
                return mMediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "isPlaying mMediaPlayer.isPlaying error", e);
            }
        }
        return false;
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    public String printCurrentMusic() {
        return currentSoundName != null ? currentSoundName : "";
    }

    /**
     * Observers added here are notified after each completion or error listener call.
     */
    public void setObserver(ObserverToSound observer) {
        addObserver(observer);
    }

    public int getObservers() {
        return countObservers();
    }

    /**
     * Milliseconds from the last onPrepared; 0 if no sound has been prepared yet.
     */
    public long getSoundLength() {
        return Long.valueOf(currentSongLength);
    }

    /**
     * Remaining milliseconds: duration 5000 and position 1200 give 3800; a released player gives 0
     * and a negative difference is clamped to 0.
     */
    public int getTimeLeftToSound() {
        if (mIsReleased) {
            return 0;
        }

        int timeToSongEnds = 0;
        if (mMediaPlayer != null) {
            try {
                timeToSongEnds = mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                Logger.w(TAG, "getTimeLeftToSound mMediaPlayer.getDuration error", e);
            }
        }
        return timeToSongEnds >= 0 ? timeToSongEnds : 0;
    }

    /**
     * Frees the current player at most once: the mIsReleased check makes repeated calls no-ops.
     * Each MediaPlayer call has its own try so a failing stop still lets release run.
     */
    private void release(boolean resetMediaPlayer) {
        Logger.d(TAG, "release resetMediaPlayer=" + resetMediaPlayer);
        if (mMediaPlayer != null && !mIsReleased) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (Exception e) {
                Logger.w(TAG, "release mediaPlayer.isPlaying error", e);
            }
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                Logger.w(TAG, "release mediaPlayer.release error", e);
            }
            // Set even when release threw, so later calls leave this player alone.
            mIsReleased = true;
            if (resetMediaPlayer) {
                try {
                    mMediaPlayer.reset();
                } catch (Exception e) {
                    Logger.w(TAG, "release mediaPlayer.reset error", e);
                }
            }
        }
    }

    /**
     * Generated from the first context seen and reused by every player this instance creates.
     */
    private int getAudioSessionId(Context context) {
        if (audioSessionId == -1) {
            audioSessionId = getAudioManager(context).generateAudioSessionId();
        }
        return audioSessionId;
    }

    /**
     * Cached from the first context passed in; later contexts are ignored.
     */
    private AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

}
