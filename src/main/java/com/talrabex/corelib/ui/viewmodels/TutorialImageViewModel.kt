/*
 * Plays a tutorial image's sound list. On continue it stops sound playback first, then opens the
 * tutorial video screen; when no video is given, continue only stops the sound.
 */
package com.talrabex.corelib.ui.viewmodels

import android.app.Activity
import android.content.Context
import com.talrabex.corelib.pages.entities.TutorialImage
import com.talrabex.corelib.pages.entities.TutorialVideo
import com.talrabex.corelib.ui.managers.UIManager

class TutorialImageViewModel : BaseViewModel() {
    fun playTutorialImageSound(
        context: Context,
        tutorialImage: TutorialImage,
    ) {
        playSound(context, tutorialImage.soundList)
    }

    fun onContinueBtnClicked(
        activity: Activity,
        tutorialVideo: TutorialVideo?,
    ) {
        resetSoundServices()
        if (tutorialVideo != null) {
            UIManager.getInstance().showTutorialVideoActivity(activity, tutorialVideo)
        }
    }
}
