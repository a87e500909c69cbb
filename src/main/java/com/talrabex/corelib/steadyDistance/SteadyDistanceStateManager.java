/*
 * Decides whether a stream of distance readings in millimetres has settled, and reports each
 * change through a listener. addDistance stamps each reading with the time and queues it. It drops
 * old frames once the buffer is past a minimum size and a time window, then hands off to
 * checkForSteadyState. That method compares the standard deviation of the distances, and
 * optionally of the same values in diopters, against thresholds. Readings are ignored until reset
 * turns monitoring on, and stop turns it off again.
 */
package com.talrabex.corelib.steadyDistance;

import android.content.Context;

import com.talrabex.commons.utils.DiopterUtils;
import com.talrabex.commons.utils.MathUtils;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.steadyDistance.entities.RangeToKeep;
import com.talrabex.corelib.steadyDistance.models.SteadyStateFrame;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Queue;

/**
 * Detect steady state in distance measures in following logic
 * 1. If a few consecutive calculated stdev is below threshold, enter steady state
 * 2. If the recent distance measures and calculated stdev exceeds the threshold, exit steady state
 *
 * */
public class SteadyDistanceStateManager {

    private static final String TAG = "SteadyDistanceStateManager";
    private SteadyDistanceStateListener steadyDistanceStateListener;
    /**
     * Standard-deviation limit for diopter samples; reset replaces it whenever it is given a
     * config.
     */
    private float thresholdDiopter;

    public interface SteadyDistanceStateListener{
        public void onSteadyDistanceStateListener(boolean isSteady);
    }

    /**
     * Frames in arrival order, oldest at the head; both sample arrays are built from it in that
     * order.
     */
    private Queue<SteadyStateFrame> steadyStateFrameQueue = new ArrayDeque<>();
    private boolean isSteady = false;
    /**
     * Stays false until reset is called, so a new manager ignores every reading until then.
     */
    private boolean shouldMonitorSteady = false;
    /**
     * Becomes true once at least one frame has aged out of the window. When a real range to keep
     * is given, checks wait for it. It is cleared only when reset empties the queue.
     */
    private boolean readyToCheckSteadyState = false;
    private final boolean measureDiopter;
    /**
     * Distance standard-deviation limit used at near range; the far bands use fixed constants
     * instead.
     */
    private float steadyThreshold;


    /**
     * Starts with the default diopter threshold and monitoring off; a call to reset is needed
     * before readings count.
     */
    public SteadyDistanceStateManager(boolean measureDiopter, float mTiltEntitledSteadyThreshold) {
        init(new SteadyDistanceStateConfig(SteadyStateConstants.enterSteadyThreshold));
        this.measureDiopter = measureDiopter;
        this.steadyThreshold = mTiltEntitledSteadyThreshold;
    }

    private void init(SteadyDistanceStateConfig steadyDistanceStateConfig) {
        thresholdDiopter = steadyDistanceStateConfig.getThreshold();
    }

    public void setSteadyDistanceStateListener(SteadyDistanceStateListener steadyDistanceStateListener) {
        this.steadyDistanceStateListener = steadyDistanceStateListener;
    }

    /**
     * Only detaches the listener; the queue, the flags and the steady state are kept.
     */
    public void clear() {
        steadyDistanceStateListener = null;
    }

    /**
     * Notifies the listener even when the value is unchanged, unlike the automatic path, which
     * notifies only on transitions.
     */
    public void setSteady(boolean isSteady) {
        this.isSteady = isSteady;
        if (steadyDistanceStateListener != null) {
            steadyDistanceStateListener.onSteadyDistanceStateListener(isSteady);
        }
    }

    public boolean isSteady() {
        return isSteady;
    }

    public void stop() {
        shouldMonitorSteady = false;
    }

    /**
     * Always turns monitoring on and always notifies the listener. A null config keeps the current
     * diopter threshold. Passing resetQueue false keeps the history, so checks can go on with no
     * refill.
     */
    public void reset(SteadyDistanceStateConfig newSteadyDistanceStateConfig, boolean isSteady, boolean resetQueue) {
        shouldMonitorSteady = true;
        if (newSteadyDistanceStateConfig != null) {
            thresholdDiopter = newSteadyDistanceStateConfig.getThreshold();
        }

        if (resetQueue) {
            steadyStateFrameQueue.clear();
            readyToCheckSteadyState = false;
        }

        setSteady(isSteady);
    }

    /**
     *  Add distance measure to queue periodically
     */
    public synchronized void addDistance(float currentDistanceMm, Context context, RangeToKeep rangeToKeep) {

        if (!shouldMonitorSteady) {
            return;
        }

        long timestamp = System.currentTimeMillis();

        // Drop the oldest frames while the buffer is big enough and they are older than the steady buffer time
        Iterator<SteadyStateFrame> iterator = steadyStateFrameQueue.iterator();
        while (iterator.hasNext()) {
            SteadyStateFrame oldestFrame = iterator.next();
            if (oldestFrame == null
                    || steadyStateFrameQueue.size() <= Preferences.getInstance(context).getMinBufferSizeForStdev()
                    || timestamp - oldestFrame.getInsertTimestamp() <= Preferences.getInstance(context).getSteadyBufferBySecond()) {
                break;
            }
            // The first removal shows the window has filled.
            readyToCheckSteadyState = true;
            iterator.remove();
        }

        SteadyStateFrame steadyStateFrame = new SteadyStateFrame(currentDistanceMm, timestamp);
        steadyStateFrameQueue.add(steadyStateFrame);

        // A null range, or one with both bounds 0, counts as no range. Then every reading triggers
        // a check, though isSteadyStateDetected still requires enough samples.
        boolean rangeToKeepIgnored = rangeToKeep == null || (rangeToKeep.getMin() == 0 && rangeToKeep.getMax() == 0);
        if (shouldMonitorSteady &&
                (rangeToKeepIgnored || (steadyStateFrameQueue.size() >= Preferences.getInstance(context).getMinBufferSizeForStdev() && readyToCheckSteadyState))) {
            checkForSteadyState(currentDistanceMm, Preferences.getInstance(context).getMinBufferSizeForStdev());
        }
    }

    private void checkForSteadyState(float currentDistanceMm, int minBufferSize) {
        // Distances come from getLastSamples, diopters from every queued frame.
        Float[] distanceArray = getLastSamples(currentDistanceMm);
        //use all diopters in the queue, not only from the last samples
        Float[] dioptersArray = getAllSamples();

        // The distance limit depends on how far the current reading is; see getDistanceThreshold.
        boolean shortTermSteady = isSteadyStateDetected(distanceArray, getDistanceThreshold(currentDistanceMm), minBufferSize);
        boolean longTermSteady = shortTermSteady;
        // Without diopter measuring, the long-term result just mirrors the short-term one.
        if (measureDiopter) {
            longTermSteady = isSteadyStateDetected(dioptersArray, thresholdDiopter, minBufferSize);
        }


        // Entering steady needs both checks to pass. Leaving needs only the long-term check to
        // fail, so with diopters on, a noisy distance alone does not exit steady.
        if (shortTermSteady && !isSteady) {
            if (longTermSteady) {

                Logger.d(TAG, "shortTermSteady:" + shortTermSteady + ", isSteady:" + isSteady + ", longTermSteady:" + longTermSteady);
                updateSteadyState(true);
            }
        } else {
            if (!longTermSteady && isSteady) {
                Logger.d(TAG, "shortTermSteady:" + shortTermSteady + ", isSteady:" + isSteady + ", longTermSteady:" + longTermSteady);
                updateSteadyState(false);
            }
        }
    }

    private void updateSteadyState(boolean isSteady) {
        this.isSteady = isSteady;
        if (steadyDistanceStateListener != null) {
            steadyDistanceStateListener.onSteadyDistanceStateListener(isSteady);
        }
    }

    /**
     * A buffer shorter than the minimum never counts as steady; for example, with a minimum of 5,
     * four samples return false whatever their spread.
     */
    private boolean isSteadyStateDetected(Float[] array, float threshold, int minBufferSizeForStdev) {
        return array.length >= minBufferSizeForStdev && MathUtils.calculateSTDEV(array) <= threshold;
    }

    private boolean calculateAvgDistances(Float[] array, boolean avgDiopters, Float leftDistanceMin, Float rightDistanceMax) {
        float distanceSum = 0;
        int count = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && array[i] != 0) {
                distanceSum = distanceSum + (avgDiopters ? DiopterUtils.diopterToDistanceMm(array[i]) : array[i]);
                count++;
            }
        }
        float avgDistances = distanceSum / count;

        return avgDistances >= leftDistanceMin && avgDistances <= rightDistanceMax;
    }

    /**
     *  Get values from queue
     */
    private Float[] getLastSamples(float currentDistanceMm) {
        int tmpAmountOfSamples = steadyStateFrameQueue.size();
        if (currentDistanceMm > SteadyStateConstants.farDistance) {
            // sensitivity for lastSamples (distance + diopter)
            tmpAmountOfSamples = tmpAmountOfSamples * 2;
        }

        Float[] samples = new Float[tmpAmountOfSamples];
        int sampleIndex = 0;

        for (SteadyStateFrame steadyStateFrame : steadyStateFrameQueue) {
            samples[sampleIndex] = steadyStateFrame.getDistance();
            sampleIndex++;
            if (sampleIndex >= samples.length) {
                break;
            }
        }
        return Arrays.copyOf(samples, sampleIndex);
    }

    /**
     *  Use all values
     */
    private Float[] getAllSamples() {
        Float[] samples = new Float[steadyStateFrameQueue.size()];
        int sampleIndex = 0;
        for (SteadyStateFrame sample : steadyStateFrameQueue) {
            samples[sampleIndex] = DiopterUtils.distanceMmToDiopter(sample.getDistance());
            sampleIndex++;
            if (sampleIndex >= samples.length) {
                break;
            }
        }
        return samples;
    }

    /**
     * Bands are checked from farthest down with exclusive bounds. Above veryFarDistance its own
     * threshold applies, otherwise above farDistance the far one does, and otherwise the
     * constructor's steadyThreshold is used.
     */
    private float getDistanceThreshold(float currentDistanceMm) {
        float distanceThreshold = steadyThreshold;
        if (currentDistanceMm > SteadyStateConstants.veryFarDistance) {
            distanceThreshold = SteadyStateConstants.veryFarDistanceThreshold;
        } else if (currentDistanceMm > SteadyStateConstants.farDistance) {
            distanceThreshold = SteadyStateConstants.farDistanceThreshold;
        }
        return distanceThreshold;
    }
}
