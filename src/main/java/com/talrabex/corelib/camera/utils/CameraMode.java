/*
 * Pairs each camera side with an integer mode code and the RotationType used for it; the front
 * camera uses the preview rotation type.
 */
package com.talrabex.corelib.camera.utils;

public enum CameraMode
{
	back_camera(2, RotationType.BACKCAMERA),
	front_camera(1, RotationType.FRONTCAMERA_PREVIEW);

	private int cameraMode;
	private RotationType rotationType;

	CameraMode(int cameraMode, RotationType rotationType)
	{
		this.cameraMode = cameraMode;
		this.rotationType = rotationType;
	}

	public int getMode()
	{
		return cameraMode;
	}

	public  RotationType getRotationType()
	{
		return rotationType;
	}
}
