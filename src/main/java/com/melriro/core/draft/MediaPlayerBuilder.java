/*
 * Wraps one MediaPlayer in a fluent builder. init must run first, because every setter
 * dereferences the player. setVideo and prepare log and swallow their exceptions and still return
 * the builder, so a chain continues after a failure. onPauseMediaPlayer stores the position,
 * releaseMediaPlayer frees the player, and rePlayOnResume seeks back to the stored position and
 * starts playback.
 */
package com.melriro.core.draft;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.talrabex.corelib.sdk.logs.Logger;

import java.io.IOException;

public class MediaPlayerBuilder {
    private static final String TAG = MediaPlayerBuilder.class.getSimpleName();
    private int lastPosition;
    private MediaPlayer mediaPlayer;

    public MediaPlayerBuilder init() {
        mediaPlayer = new MediaPlayer();
        return this;
    }

    public MediaPlayerBuilder setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
        return this;
    }

    public MediaPlayerBuilder setVideo(String path, Context context) {
        Uri videoUri = Uri.parse(path);
        try {
            mediaPlayer.setDataSource(context, videoUri);
        } catch (Exception e) {
            Logger.e(TAG, "MediaPlayerBuilder setVideo mediaPlayer.setDataSource Exception", e);
        }
        return this;
    }

    public MediaPlayerBuilder prepare(MediaPlayer.OnPreparedListener onPreparedListener) {
        try {
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(onPreparedListener);
        } catch (IOException e) {

            Logger.e(TAG, "MediaPlayerBuilder prepare mediaPlayer.setOnPreparedListener IOException", e);
        }
        return this;
    }


    public MediaPlayerBuilder setAudioStreamType(int audioStreamType) {
        mediaPlayer.setAudioStreamType(audioStreamType);
        return this;
    }

    public void start() {
        mediaPlayer.start();
    }

    public void onPauseMediaPlayer() {
        // Only positive positions are stored, so pausing before playback has advanced keeps the
        // earlier lastPosition.
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() > 0) {
            lastPosition = mediaPlayer.getCurrentPosition();
        }
    }
    public void releaseMediaPlayer() {
        // Nulling the reference makes the pause and play methods skip work; the setters would
        // throw NullPointerException until init is called again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void playVideoFromPoint(int time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
            mediaPlayer.start();
        }
    }

    public void rePlayOnResume() {
        playVideoFromPoint(lastPosition);
    }

    /**
     * Adapts a plain Runnable to the player's completion callback.
     */
    public MediaPlayerBuilder setCompletionlistener(final Runnable completionAction){
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completionAction.run();
            }
        });
        return this;
    }


}
