/*
 * Plays the action's sounds one after another by chaining: the completion callback of each sound
 * starts the sound at the next index.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.PlaySoundsAction;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.sound.SoundPlayerWrapper;

import java.util.ArrayList;

public class PlaySoundsActionHandler implements IActionHandler<PlaySoundsAction> {
    @Override
    public void handle(final Activity activity, PlaySoundsAction action) {
        playTutorialBinderSounds(activity, action.getGlassesonResourceSounds(), 0);
    }

    /**
     * Stops on a null or empty list, or once the index reaches the end. With three sounds, indexes
     * 0, 1 and 2 play in turn and the call with index 3 returns.
     */
    private void playTutorialBinderSounds(final Activity activity, final ArrayList<GlassesonResourceSound> soundResources, final int soundResourcesIndex) {
        if(soundResources==null || soundResources.size()<=0 || soundResourcesIndex>=soundResources.size()) {
            return;
        }

        String filename = soundResources.get(soundResourcesIndex).getFilename();
        SoundPlayerWrapper.get().playSound(activity, filename, new SoundManager.SoundManagerOnComplete() {
            @Override
            public void onCompleteSound(boolean error) {
                // The next sound starts even when error is true, so a failed file does not halt
                // the rest.
                playTutorialBinderSounds(activity, soundResources, soundResourcesIndex + 1);
            }
        });
    }
}
