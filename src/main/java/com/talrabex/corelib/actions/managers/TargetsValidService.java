package com.talrabex.corelib.actions.managers;

/**
 *  Keep track if targets from server are valid.
 */
public class TargetsValidService {
	/**
	 * Starts as valid. It changes only through setTargetsIsValid.
	 */
	private static TargetsValidService instance;

	public static TargetsValidService getInstance() {
		if (instance == null) {
			instance = new TargetsValidService();
		}

		return instance;
	}

	// true if we're ok
	private boolean targetsIsValid = true;

	public boolean isTargetsIsValid() {
		return targetsIsValid;
	}

	public void setTargetsIsValid(boolean newVal) {
		targetsIsValid = newVal;
	}
}
