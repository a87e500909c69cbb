package com.talrabex.corelib.steadyDistance;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SteadyDistanceStateManager (no caller): distances count only once monitoring is on; ten
 * close ones (the minimum buffer) make the state steady, a jump beyond the threshold ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SteadyDistanceTest {

    @Test
    public void steadyAfterMinimumBufferUntilDistanceJumps() {
        Context context = RuntimeEnvironment.getApplication();
        SteadyDistanceStateManager steady = new SteadyDistanceStateManager(false, 5f);
        List<Boolean> told = new ArrayList<>();
        steady.setSteadyDistanceStateListener(told::add);
        for (int i = 0; i < 12; i++) {
            steady.addDistance(400f, context, null);
        }
        assertEquals(List.of(), told);

        steady.reset(null, false, true);
        for (int i = 0; i < 9; i++) {
            steady.addDistance(400f + (i % 2), context, null);
        }
        assertEquals(List.of(false), told);
        steady.addDistance(400f, context, null);
        assertEquals(List.of(false, true), told);

        steady.addDistance(470f, context, null);
        assertEquals(List.of(false, true, false), told);
    }
}
