/*
 * Prepares a tutorial that pairs an image screen with a video. The nested tutorial page supplies a
 * TutorialImage: title, content, background image, sounds, button title and analytics events. The
 * nested video page supplies a TutorialVideo in the same way as the single video handler. Both are
 * passed together to the image activity. A deferred action saved under "tutorial_action_key" runs
 * the video button's actions and then the tutorial-is-done actions when executed.
 */
package com.talrabex.corelib.pages.handlers;

import android.app.Activity;

import com.talrabex.corelib.actions.NextActionService;
import com.talrabex.corelib.pages.IPageHandler;
import com.talrabex.corelib.pages.entities.TutorialImage;
import com.talrabex.corelib.pages.entities.TutorialVideo;
import com.talrabex.corelib.pages.models.TutorialWithVideoPage;
import com.talrabex.corelib.sdk.PageActionsHolder;
import com.talrabex.corelib.ui.managers.UIManager;

public class TutorialWithVideoPageHandler implements IPageHandler<TutorialWithVideoPage> {

    @Override
    public void handle(Activity activity, final TutorialWithVideoPage tutorialWithVideoFlowPage) {

        // Both nested pages and their buttons must be present, since each is read without a null
        // check.
        TutorialImage tutorialImage = new TutorialImage(tutorialWithVideoFlowPage.getTutorialPage().getTitle(),
                tutorialWithVideoFlowPage.getTutorialPage().getContent(),
                tutorialWithVideoFlowPage.getTutorialPage().getBgImage(),
                tutorialWithVideoFlowPage.getTutorialPage().getSoundResources(),
                tutorialWithVideoFlowPage.getTutorialPage().getButton().getButtonTitle(),
                tutorialWithVideoFlowPage.getTutorialPage().getMixpanelEvent(),
                tutorialWithVideoFlowPage.getTutorialPage().getButton().getMixpanelEvent());

        TutorialVideo tutorialVideo = new TutorialVideo(tutorialWithVideoFlowPage.getVideoPage().getButton().getButtonTitle(),
                tutorialWithVideoFlowPage.getVideoPage().getReplayText(),
                tutorialWithVideoFlowPage.getVideoPage().getVideoResource().getPath(),
                tutorialWithVideoFlowPage.getVideoPage().getSoundResources(),
                tutorialWithVideoFlowPage.getVideoPage().getPresentButtonDelayInSeconds(),
                tutorialWithVideoFlowPage.getVideoPage().getMixpanelEvent(),
                tutorialWithVideoFlowPage.getVideoPage().getButton().getMixpanelEvent());

        // This uses the same key as the single video page handler. The page parameter is final so
        // the anonymous action can read the nested video page when it finally runs.
        PageActionsHolder.get().saveAction("tutorial_action_key", true, new PageActionsHolder.IPageAction() {
            @Override
            public void executeAction(Activity activity) {
                NextActionService.getInstance().executeActions(activity, tutorialWithVideoFlowPage.getVideoPage().getButton().getActions());
                NextActionService.getInstance().executeActions(activity, tutorialWithVideoFlowPage.getVideoPage().getTutorialIsDoneAction());
            }
        });

        // The image activity receives both objects, and the actions saved above run only when the
        // saved action is executed later, not here.
        UIManager.getInstance().showTutorialImageActivity(activity, tutorialImage, tutorialVideo);
    }
}
