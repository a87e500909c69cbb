/*
 * Decides whether to show the need-upgrade screen by comparing the app's stored version with a
 * minimum version read from settings. Version parts are compared as numbers from left to right. If
 * any part is not a number, the check lets the user through and the screen is not shown.
 */
package com.melriro.core.specific;

import android.content.Context;
import android.text.TextUtils;

import com.melriro.core.sdk.config.SettingsPrefHandler;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.preferences.Preferences;

public class NeedUpgradeHandler {
	private static final String TAG = NeedUpgradeHandler.class.getSimpleName();

	public static boolean checkIfShouldShowNeedUpgradeScreen(Context context) {
		SettingsPrefHandler settings = new SettingsPrefHandler(context);
		// 1.0.0 is passed as the fallback value for this settings lookup.
		String forceVersion = settings.getSetting("force_android_version", "1.0.0");
		String currentVersion = Preferences.getInstance(context).getVersion();

		try {
            boolean currentVersionHighEnough = checkIfCurrentVersionHighEnough(currentVersion, forceVersion);
            if (!currentVersionHighEnough) {
                Logger.w(TAG, "checkIfShouldShowNeedUpgradeScreen current-version [" + currentVersion + "] force-version [" + forceVersion
                        + "] current not high enough, show need-upgrade screen");
                return true;
            } else {
                Logger.v(TAG, "checkIfShouldShowNeedUpgradeScreen current-version [" + currentVersion + "] force-version [" + forceVersion
                        + "] current high enough, don't show need-upgrade screen");
                return false;
            }
        } catch (NumberFormatException e) {
		    // A part such as "3a" makes Integer.parseInt throw; the user is then let through
		    // rather than blocked.
		    Logger.e(TAG, "checkIfShouldShowNeedUpgradeScreen got NumberFormatException, not showing need-upgrade-screen", e);
		    return false;
        }
	}

	/**
	 * See if current version is at least the force version
	 * @param currentVersion Version string of style [X] or [X.Y] or [X.Y.Z]
	 * @param forceVersion Version string of style [X] or [X.Y] or [X.Y.Z]
	 * @return True if currentVersion >= forceVersion
	 */
	private static boolean checkIfCurrentVersionHighEnough(String currentVersion, String forceVersion) {
		// An empty minimum leaves nothing to enforce, so the current version passes.
		if (TextUtils.isEmpty(forceVersion)) {
			Logger.w(TAG, "force version from server null or empty, skip version check");
			return true;
		}

		if (TextUtils.isEmpty(currentVersion)) {
			Logger.w(TAG, "current version null or empty, consider version not high enough");
			return false;
		}

		String currentVersionToCheck = currentVersion;
		// Everything from the first hyphen on is dropped, leaving only the dotted numeric prefix.
		if (currentVersion.contains("-")) {
			// 0.6.3-jenkins-0.6.12 -> 0.6.3
			currentVersionToCheck = currentVersion.substring(0, currentVersion.indexOf("-"));
		}

		String[] currentVersionParts = currentVersionToCheck.split("\\.");
		String[] forceVersionParts = forceVersion.split("\\.");

		// Missing trailing parts count as 0, so 1.2 and 1.2.0 compare equal and pass. Example:
		// 0.6.3 against 0.7 gives 0 = 0, then 6 < 7, so the result is false and the screen is
		// shown.
		int maxSize = Math.max(currentVersionParts.length, forceVersionParts.length);

		for (int i = 0; i < maxSize; ++i) {
			int currentVal;
			int forceVal;

			if (i < currentVersionParts.length)
				currentVal = Integer.parseInt(currentVersionParts[i]);
			else
				currentVal = 0;

			if (i < forceVersionParts.length)
				forceVal = Integer.parseInt(forceVersionParts[i]);
			else
				forceVal = 0;

			if (currentVal > forceVal)
				return true;
			else if (currentVal < forceVal)
				return false;
		}

		// Every part was equal, so the versions match and the current one is high enough.
		return true;
	}
}
