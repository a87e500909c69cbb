package com.talrabex.corelib.ui.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.lifecycle.ViewModelProvider;

import com.talrabex.commons.utils.FileUtils;
import com.talrabex.commons.utils.ViewUtils;
import com.talrabex.corelib.R;
import com.talrabex.corelib.assets.AssetsDownloadManager;
import com.talrabex.corelib.pages.entities.TutorialVideo;
import com.talrabex.corelib.sdk.PageActionsHolder;
import com.talrabex.corelib.sdk.analytics.MixpanelSDK;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.sdk.logs.exceptions.MissingAssetsSdkException;
import com.talrabex.corelib.sound.Orchestrator2;
import com.talrabex.corelib.sound.SoundManager;
import com.talrabex.corelib.ui.managers.UIManager;
import com.talrabex.corelib.ui.viewmodels.TutorialVideoViewModel;

/**
 * This Activity displays a tutorial video
 */
public class TutorialVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TutorialVideoActivity";
    private TutorialVideo tutorialVideo;
    private VideoView vvTutorial;
    private Button btnContinue;
    private TextView tvReplay;
    private View llButton;
    private Animation fadeInAnimation;

    /**
     * This lifecycle method is called when the activity is first created.
     * setContentView() is called.
     * init() is called to initialize UI fields.
     * showButtonAfterDelay() is called to show the buttons after a delay.
     * trackEvent() is called if mixpanelEvent exists
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.melriro_sdk_activity_tutorial_video);
        // The intent must carry a TutorialVideo under INTENT_PARAM_TUTORIAL_VIDEO_OBJECT. init() and
        // the button delay both read from it.
        tutorialVideo = (TutorialVideo) getIntent().getSerializableExtra(UIManager.INTENT_PARAM_TUTORIAL_VIDEO_OBJECT);
        init();
        // Scheduled once at creation rather than in onResume, so pausing and resuming does not
        // schedule it again.
        showButtonAfterDelay();
        if (tutorialVideo.getMixpanelEvent() != null)
            MixpanelSDK.INSTANCE.trackEvent(tutorialVideo.getMixpanelEvent());
    }

    /**
     * This method finds views from the XML using findViewbyId()...
     * sets listeners on the buttons
     * loads the animation file
     */
    private void init() {
        vvTutorial = (VideoView) findViewById(R.id.vv_tutorial);

        llButton = findViewById(R.id.cl_button);
        btnContinue = (Button) findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        btnContinue.setText(tutorialVideo.getButtonText());

        tvReplay = (TextView)findViewById(R.id.tv_replay);
        tvReplay.setOnClickListener(this);
        tvReplay.setText(tutorialVideo.getButtonReplayText());

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.melriro_sdk_fade_in);
    }

    /**
     * This method calls playSound() which plays the tutorial sound and
     * playVideoView() which plays the Video View.
     */
    private void playMedia(){
        playSound();
        playVideoView();
    }

    /**
     * Shows the buttons after the delay given by the tutorialVideo.
     */
    private void showButtonAfterDelay() {

        Handler handler = new Handler();
        // The delay is given in seconds and converted to milliseconds, e.g. 4 gives 4000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showButton();
            }
        }, tutorialVideo.getPresentButtonDelayInSeconds()*1000);
    }

    /**
     * If llButton is not visible yet, make it visible and start the fade-in animation.
     */
    private void showButton() {

        // This guard makes showButton run its effect once. It is reached both from the delay and
        // from the missing-file path, and the fade-in must not replay.
        if (llButton != null && llButton.getVisibility() != View.VISIBLE)
        {
            llButton.setVisibility(View.VISIBLE);
            llButton.startAnimation(fadeInAnimation);
        }
    }

    /**
     * This lifecycle method is called when the system has paused this activity.
     * Pauses the video view.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The video and the sound are both paused here; onResume starts them again.
        vvTutorial.pause();
        Orchestrator2.getInstance().reset();
        SoundManager.get().pause();
    }

    /**
     * This life cycle method is called when the activity is counted as running.
     * After running the super.onResume() method, this method runs the playMedia() method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Media restarts on every resume. playVideoView sets the URI again, so the video plays
        // from the beginning, along with the first sound.
        playMedia();
    }

    /**
     * This method prepares the video view and starts playing it.
     */
    protected void playVideoView() {

        try {

            // make the dimensions of the video view to be the full screen of the phone
            ViewUtils.Companion.setViewFullScreen(this, vvTutorial);


            Uri uri = AssetsDownloadManager.getInstance(getApplicationContext()).getVideoUri(tutorialVideo.getVideoFileName());
            // When the file is missing, no playback is attempted and the buttons appear at once
            // instead of waiting for the delay.
            if (!FileUtils.checkIfFileExists(uri)){
                Logger.e(TAG, "video file doesn't exist!",new MissingAssetsSdkException("video", uri.getLastPathSegment()));
                showButton(); //No video file to show, let the user continue.
                return;
            }
            vvTutorial.setVideoURI(uri);
            vvTutorial.start();

            // The completion listener only logs. The buttons still depend on the delay or on the
            // missing-file path.
            vvTutorial.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.v(TAG, "playVideoView videoView onCompletion");

                }
            });
        }
        catch (Exception ex) {
            // Any failure above is logged and the page is left without video. The delayed buttons
            // still appear.
            Logger.e(TAG, "playVideoView error", ex);
        }
    }

    /**
     * This method plays the first sound of the tutorialVideo sound list; a page without sounds
     * plays none.
     */
    private void playSound(){
        new ViewModelProvider(this).get(TutorialVideoViewModel.class).playTutorialVideoSound(this, tutorialVideo);
    }

    /**
     * Handles clicks on the replay and continue buttons.
     *
     * @param view reference to the view that was clicked
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_replay)
        {
            // Replay resets the orchestrator and pauses the current sound before playMedia
            // restarts both sound and video.
            Orchestrator2.getInstance().reset();
            SoundManager.get().pause();
            playMedia();
        }
        else if (id == R.id.btn_continue)
        {
            SoundManager.get().pause();
            if (tutorialVideo.getButtonMixpanelEvent() != null)
                MixpanelSDK.INSTANCE.trackEvent(tutorialVideo.getButtonMixpanelEvent());
            // This activity does not finish itself on continue. What happens next is whatever
            // actions were saved under "tutorial_action_key".
            PageActionsHolder.get().executeSavedActions(this, "tutorial_action_key");
        }
    }
}
