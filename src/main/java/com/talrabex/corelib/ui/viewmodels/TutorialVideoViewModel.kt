/*
 * Backs the tutorial video screen by playing its sound list, resolving the downloaded video's Uri
 * by file name, checking that file exists and making the video view full screen. Continue and
 * replay both reset sound services first.
 */
package com.talrabex.corelib.ui.viewmodels

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import com.talrabex.commons.utils.FileUtils
import com.talrabex.commons.utils.ViewUtils
import com.talrabex.corelib.assets.AssetsDownloadManager
import com.talrabex.corelib.pages.entities.TutorialVideo

class TutorialVideoViewModel : BaseViewModel() {
    fun playTutorialVideoSound(
        context: Context,
        tutorialVideo: TutorialVideo,
    ) {
        playSound(context, tutorialVideo.soundList)
    }

    fun onContinueBtnClicked(
        activity: Activity,
        tutorialVideo: TutorialVideo?,
    ) {
        resetSoundServices()
        if (tutorialVideo != null) {
            // Runs the action stored under "tutorial_action_key"; with a null video, continue only
            // stops the sound.
            executeAction(activity, "tutorial_action_key")
        }
    }

    fun onReplayBtnClicked() {
        resetSoundServices()
    }

    fun setVideoFullScreen(
        activity: Activity,
        videoView: View,
    ) {
        ViewUtils.setViewFullScreen(activity, videoView)
    }

    fun checkIfVideoFileExists(videoFile: Uri): Boolean = FileUtils.checkIfFileExists(videoFile)

    fun getVideoFile(
        context: Context,
        tutorialVideo: TutorialVideo,
    ): Uri =
        AssetsDownloadManager.getInstance(context).getVideoUri(tutorialVideo.videoFileName)
}
