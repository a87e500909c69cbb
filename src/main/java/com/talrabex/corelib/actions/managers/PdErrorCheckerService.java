package com.talrabex.corelib.actions.managers;

/**
 * Checks if the PD was working correctly, by whether the start-pd-analyze action was received.
 */
public class PdErrorCheckerService {
	private static final PdErrorCheckerService mInstance = new PdErrorCheckerService();

	public static PdErrorCheckerService getInstance() {
		return mInstance;
	}

	// flags
	private boolean mStartPdAnalyzeReceived = false;

	/**
	 * Each PD start clears the flag. Analysis counts as successful only if the start action
	 * arrives after that.
	 */
	public void onPdStarted() {
		mStartPdAnalyzeReceived = false;
	}

	public void onStartPdAnalyzeActionReceived() {
		mStartPdAnalyzeReceived = true;
	}

	public boolean wasPdAnalyzeSuccessful() {
		return mStartPdAnalyzeReceived;
	}
}
