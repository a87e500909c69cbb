package com.talrabex.corelib.sensor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The vertical observer tells which instruction fits the phone's position. */
public class PitchObserverTest {

    /**
     * Turned from upright to landscape, the landscape instruction is the one chosen when told;
     * tilted after that, the not-vertical one.
     */
    @Test
    public void eachErrorChoosesItsInstruction() {
        List<Integer> chosen = new ArrayList<>();
        PitchObserver observer = new PitchObserver(new IFragmentVerticalError() {
            public void phoneIsVertical() { }
            public void phoneIsNotVertical() {
                chosen.add(PitchObserver.getIndexInstructionVertical());
            }
            public void phoneIsLandscape() {
                chosen.add(PitchObserver.getIndexInstructionVertical());
            }
            public void phoneIsHorizontal() { }
        }, 60, 120, 30);

        observer.update(null, new float[] {90, 10});
        observer.update(null, new float[] {90, 80});
        observer.update(null, new float[] {140, 10});

        assertEquals(List.of(1, 0), chosen);
    }
}
