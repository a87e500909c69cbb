/*
 * Shows a tutorial video. It builds a TutorialVideo from the page's button title, replay text,
 * video path, sounds, button delay and analytics events. It saves a deferred action under
 * "tutorial_action_key" and opens the video activity. When that saved action runs, it executes the
 * button's actions first and then the tutorial-is-done actions, both through NextActionService.
 */
package com.melriro.core.pages.handlers;

import android.app.Activity;

import com.melriro.core.NextActionService;
import com.melriro.core.pages.IPageHandler;
import com.melriro.core.pages.entities.TutorialVideo;
import com.melriro.core.pages.models.VideoPage;
import com.melriro.core.sdk.PageActionsHolder;
import com.melriro.core.ui.UIManager;
import com.melriro.core.ui.activities.BaseActivity;

public class VideoPageHandler implements IPageHandler<VideoPage> {

    @Override
    public void handle(Activity activity, final VideoPage videoPage) {

        // The page must have a button, since its title, analytics event and actions are all read
        // without a null check.
        TutorialVideo tutorialVideo = new TutorialVideo(videoPage.getButton().getButtonTitle(),
                videoPage.getReplayText(),
                videoPage.getVideoResource().getPath(),
                videoPage.getSoundResources(),
                videoPage.getPresentButtonDelayInSeconds(),
                videoPage.getMixpanelEvent(),
                videoPage.getButton().getMixpanelEvent());

        // videoPage is final so the anonymous action can read it later. The action runs with the
        // activity supplied at execution time, not the one passed to handle.
        PageActionsHolder.get().saveAction("tutorial_action_key", true, new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(BaseActivity activity) {
                NextActionService.getInstance().executeActions(activity, videoPage.getButton().getActions());
                NextActionService.getInstance().executeActions(activity, videoPage.getTutorialIsDoneAction());
            }
        });

        UIManager.getInstance().showTutorialVideoActivity(activity, tutorialVideo);
    }
}
