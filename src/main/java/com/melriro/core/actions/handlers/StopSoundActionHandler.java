package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.Orchestrator2;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.StopSoundAction;
import com.melriro.core.sdk.preferences.Preferences;
import com.melriro.core.sound.SoundManager;

public class StopSoundActionHandler implements IActionHandler<StopSoundAction> {

    public StopSoundActionHandler() {
    }

    @Override
    public void handle(Activity activity, StopSoundAction action) {
        // Level 95 is stored before SoundManager.setVolume is called for this activity.
        Orchestrator2.getInstance().reset();
        Preferences.getInstance(activity.getApplicationContext()).setVolumeLevel(95);

        SoundManager.get().setVolume(activity);
    }

}
