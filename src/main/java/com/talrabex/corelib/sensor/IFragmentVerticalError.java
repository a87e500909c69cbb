/*
 * Callbacks a pitch observer fires as it classifies the phone's tilt.
 */
package com.talrabex.corelib.sensor;

public interface IFragmentVerticalError {
	public void phoneIsVertical();
	
	public void phoneIsNotVertical();
	
	public void phoneIsLandscape();
	
	public void phoneIsHorizontal();
}
