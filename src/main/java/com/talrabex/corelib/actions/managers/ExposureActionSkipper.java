/*
 * Keeps one shared flag saying whether an exposure action is pending. Receiving one sets the flag
 * and executing it clears it; callers read the flag to decide whether to skip.
 */
package com.talrabex.corelib.actions.managers;

/**
 * See if we should skip receiving 'exposure' instruction action
 */
public class ExposureActionSkipper {
	// flag
	private boolean mSkipExposureAction = false;

	// singleton
	private static ExposureActionSkipper instance = new ExposureActionSkipper();
	public static ExposureActionSkipper getInstance() {
		if (instance == null)
			instance = new ExposureActionSkipper();

		return instance;
	}

	public boolean shouldSkipExposureAction() {
		return mSkipExposureAction;
	}

	public void onReceivedExposureAction() {
		mSkipExposureAction = true;
	}

	public void onExecutedExposureAction() {
		mSkipExposureAction = false;
	}
}
