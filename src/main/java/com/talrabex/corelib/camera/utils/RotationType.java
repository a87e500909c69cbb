/*
 * Gives each camera use a fixed rotation in degrees, which MobileOrientationService falls back to.
 */
package com.talrabex.corelib.camera.utils;

public enum RotationType
{
	FRONTCAMERA_PREVIEW(90),
	BACKCAMERA(270),

	ANALYZE(90),
	CARD(270),

	FRONTCAMERA_PICTURE(180);

	private int degree;

	RotationType(int degree)
	{
		this.degree = degree;
	}

	public int getDegree()
	{
		return degree;
	}
}
