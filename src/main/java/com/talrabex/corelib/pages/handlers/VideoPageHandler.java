package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.entities.TutorialVideo;
import com.talrabex.corelib.pages.models.VideoPage;
import com.talrabex.corelib.sdk.PageActionsHolder;
import com.talrabex.corelib.ui.managers.UIManager;

/**
 * Plays a tutorial video. It builds a TutorialVideo from the page's texts, sounds, button delay
 * and analytics events. It stores a deferred action that runs the button's actions and then the
 * tutorial-done action, then opens the video activity.
 */
public class VideoPageHandler implements IPageHandler<VideoPage> {

    @Override
    public void handle(Activity activity, VideoPage videoPage) {
        // When the video resource or its path is null, an empty URL is passed instead of null.
        final String videoUrl = (videoPage.getVideoResource() != null && videoPage.getVideoResource().getPath() != null) ? videoPage.getVideoResource().getPath() : "";

        // getButton() is used without a null check here and in the deferred action, so the page
        // must have a button.
        TutorialVideo tutorialVideo = new TutorialVideo(videoPage.getButton().getButtonTitle(),
                videoPage.getReplayText(),
                videoUrl,
                videoPage.getSoundResources(),
                videoPage.getPresentButtonDelayInSeconds(),
                videoPage.getMixpanelEvent(),
                videoPage.getButton().getMixpanelEvent());

        // Nothing here runs during handle; the actions run only when the holder executes the saved
        // action. The inner activity parameter hides the outer one, so the actions use the
        // activity passed at that time.
        PageActionsHolder.get().saveAction("tutorial_action_key", true, new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                NextActionService.getInstance()
                        .executeActions(activity, videoPage.getButton().getActions());
                // we need to notify the state machine that the user finished tutorial - which is now.
                NextActionService.getInstance()
                        .executeActions(activity, videoPage.getTutorialIsDoneAction());

            }
        });

        UIManager.getInstance().showTutorialVideoActivity(activity, tutorialVideo);
    }

}
