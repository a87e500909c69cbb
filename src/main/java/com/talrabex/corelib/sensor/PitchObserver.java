/*
 * Classifies each orientation reading it is sent as vertical, horizontal, not vertical or
 * landscape, and reports the result to an IFragmentVerticalError listener. The vertical callback
 * fires only on a change into that state, while the other three fire on every matching reading. A
 * static index shared by all instances records whether the latest error was landscape.
 */
package com.talrabex.corelib.sensor;

import java.util.Observable;
import java.util.Observer;

public class PitchObserver implements Observer{


	private double lowVericalThreshold;
	private double highVericalThreshold;
	private double verticalPlaySoundThreshold;
	/**
	 * Static, so every PitchObserver shares it. It is 1 after a landscape reading and 0 after
	 * any other, set before the callback that plays the instruction.
	 */
	private static int indexInstructionVertical = 0;

	protected final int vertical = 1;
	protected final int not_vertical = 2;
	protected int lastState = 0;
	private final int low_limit = 45;
	protected IFragmentVerticalError iFragmentVerticalError;

	public PitchObserver(IFragmentVerticalError o, double lowVericalThreshold, double highVericalThreshold, double verticalPlaySoundThreshold){
		this.iFragmentVerticalError = o;
		this.lowVericalThreshold = lowVericalThreshold;
		this.highVericalThreshold = highVericalThreshold;
		this.verticalPlaySoundThreshold = verticalPlaySoundThreshold;
	}

	@Override
	public void update(Observable observable, Object data) {

		if (iFragmentVerticalError != null) {
			// data must be a float array with pitch at index 0 and roll at index 1, in degrees.
			float[] angles = (float[]) data;
			float absPitch = Math.abs(angles[0]);
			float absRoll = Math.abs(angles[1]);

			if ((absPitch > lowVericalThreshold) &&  (absPitch < highVericalThreshold) && absRoll > 0 && absRoll < low_limit) {
				if (lastState != vertical) {
					lastState = vertical;
					iFragmentVerticalError.phoneIsVertical();
				}
				indexInstructionVertical = 0;

			}else if(absPitch < lowVericalThreshold || absPitch > highVericalThreshold){
				lastState = not_vertical;
				indexInstructionVertical = 0;
				// With low 60 and sound threshold 30, an absolute pitch of 20 reports horizontal
				// and one of 50 reports not vertical.
				if (absPitch < verticalPlaySoundThreshold) {
					iFragmentVerticalError.phoneIsHorizontal();
				}else{
					iFragmentVerticalError.phoneIsNotVertical();
				}
			}else if(absRoll > low_limit){
				lastState = not_vertical;
				indexInstructionVertical = 1;
				iFragmentVerticalError.phoneIsLandscape();
			}
		}
	}
	
	public static int getIndexInstructionVertical() {
		return indexInstructionVertical;
	}
}
