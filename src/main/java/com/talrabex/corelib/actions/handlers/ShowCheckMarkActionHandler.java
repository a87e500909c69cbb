/*
 * Plays a sound and shows the activity's check mark, then runs an optional follow-up Runnable from
 * the check mark's callback. setSound and after are fluent setters that return the handler, and
 * StartPdAnalyzeActionHandler chains both before calling handle.
 */
package com.talrabex.corelib.actions.handlers;

import android.app.Activity;

import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.actions.IActionHandler;
import com.talrabex.corelib.actions.models.ShowCheckmarkAction;
import com.talrabex.corelib.sound.SoundPlayerWrapper;
import com.talrabex.corelib.ui.abstractionlayer.IShowCheckMarkView;

public class ShowCheckMarkActionHandler implements IActionHandler<ShowCheckmarkAction> {
    private Runnable runnable;
    private GlassesonResourceSound sound;

    @Override
    public void handle(Activity activity, ShowCheckmarkAction showCheckmarkAction) {
        // The sound's filename is read here, so setSound has to come before handle. The action
        // argument itself is never read, which lets callers pass null.
        SoundPlayerWrapper.get().playSound(activity, sound.getFilename());
        final IShowCheckMarkView currentActivity = (IShowCheckMarkView) activity;
        currentActivity.showCheckMark(new Runnable() {
            @Override
            public void run() {
                if(runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    public ShowCheckMarkActionHandler after(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    public ShowCheckMarkActionHandler setSound(GlassesonResourceSound sound) {
        this.sound = sound;
        return this;
    }

}
