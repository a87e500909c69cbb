package com.melriro.core.actions.handlers;

import android.app.Activity;

import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.ShowCheckmarkAction;
import com.melriro.core.sound.SoundPlayerWrapper;
import com.melriro.core.ui.abstractionlayer.IShowCheckMarkView;

/**
 * Configure it with setSound and after before calling handle. The action argument is never read,
 * so callers pass null.
 */
public class ShowCheckMarkActionHandler implements IActionHandler<ShowCheckmarkAction> {
    private Runnable runnable;
    private GlassesonResourceSound sound;

    @Override
    public void handle(Activity activity, ShowCheckmarkAction showCheckmarkAction) {
        // A sound must already be set, because handle reads it without a null check.
        SoundPlayerWrapper.get().playSound(activity, sound.getFilename());
        final IShowCheckMarkView currentActivity = (IShowCheckMarkView) activity;
        currentActivity.showCheckMark(new Runnable() {
            @Override
            public void run() {
                // Without an after callback, the check mark still shows and completion does
                // nothing.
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
