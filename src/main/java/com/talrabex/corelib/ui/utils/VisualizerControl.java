package com.talrabex.corelib.ui.utils;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import com.talrabex.corelib.sdk.logs.Logger;

/**
 * Hands the waveform of the sound that is playing to one listener, through a Visualizer on the
 * player's audio session. Only one sound is visualized at a time.
 */
public class VisualizerControl {

    private static final String TAG = "VisualizerControl";
    private static VisualizerControl instance;

    private Visualizer visualizer;

    public static VisualizerControl getInstance() {
        if (instance == null) {
            instance = new VisualizerControl();
        }
        return instance;
    }

    /**
     * Stops any earlier visualization first. A failure (e.g. no permission to record audio) is
     * logged and leaves the sound playing without visualization.
     */
    public synchronized void start(MediaPlayer mediaPlayer, final SoundVisualizerListener listener) {
        stop();
        try {
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    listener.onWaveFormDataCapture(waveform);
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            Logger.e(TAG, "start visualizer error", e);
            visualizer = null;
        }
    }

    public synchronized void stop() {
        if (visualizer != null) {
            try {
                visualizer.setEnabled(false);
                visualizer.release();
            } catch (RuntimeException e) {
                Logger.e(TAG, "stop visualizer error", e);
            }
            visualizer = null;
        }
    }

    public interface SoundVisualizerListener {
        /**
         * The waveform of the sound now playing, as unsigned 8-bit samples.
         */
        void onWaveFormDataCapture(byte[] waveform);
    }
}
