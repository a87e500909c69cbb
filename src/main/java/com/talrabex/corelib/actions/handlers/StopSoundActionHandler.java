/*
 * Handles a StopSoundAction by resetting the Orchestrator2 singleton, storing volume level 95 in
 * Preferences, and then asking SoundManager to set the volume for the activity.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.StopSoundAction;
import com.talrabex.corelib.sdk.preferences.Preferences;
import com.talrabex.corelib.sound.SoundManager;

public class StopSoundActionHandler implements IActionHandler<StopSoundAction> {

    public StopSoundActionHandler() {
    }

    @Override
    public void handle(Activity activity, StopSoundAction action) {
        // Level 95 is stored before SoundManager.setVolume is called for this activity.
        Orchestrator2.getInstance().reset();
        // The level 95 is fixed in code, and nothing in the action can change it.
        Preferences.getInstance(activity.getApplicationContext()).setVolumeLevel(95);

        SoundManager.get().setVolume(activity);
    }

}
