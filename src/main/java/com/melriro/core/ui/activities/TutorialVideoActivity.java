package com.melriro.core.ui.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.Orchestrator2;
import com.melriro.core.R;
import com.melriro.core.assets.AssetsDownloadManager;
import com.melriro.core.pages.entities.TutorialVideo;
import com.melriro.core.sdk.PageActionsHolder;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sdk.logs.Logger;
import com.melriro.core.sdk.logs.loggly.exceptions.MissingAssetsException;
import com.melriro.core.sound.SoundManager;
import com.melriro.core.sound.SoundPlayerWrapper;
import com.melriro.core.utils.FileUtils;

/**
 * This Activity displays a tutorial video
 */
public class TutorialVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TutorialVideoActivity";
    private TutorialVideo tutorialVideo;
    private VideoView vvTutorial;
    private Button btnContinue;
    private TextView tvReplay;
    private LinearLayout llButton;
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

        setContentView(R.layout.activity_tutorial_video);
        // The intent must carry a TutorialVideo under "TUTORIAL_VIDEO_OBJECT". init() and the
        // button delay both read from it.
        tutorialVideo = (TutorialVideo) getIntent().getSerializableExtra("TUTORIAL_VIDEO_OBJECT");
        init();
        // Scheduled once at creation rather than in onResume, so pausing and resuming does not
        // schedule it again.
        showButtonAfterDelay();
        if (tutorialVideo.getMixpanelEvent() != null)
            MixpanelWrapper.getInstance(this).trackEvent(tutorialVideo.getMixpanelEvent());
    }

    /**
     * This method finds views from the XML using findViewbyId()...
     * sets listeners on the buttons
     * loads the animation file
     */
    private void init() {
        vvTutorial = (VideoView) findViewById(R.id.vvTutorial);

        llButton = (LinearLayout)findViewById(R.id.llButton);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        btnContinue.setText(tutorialVideo.getButtonText());

        tvReplay = (TextView)findViewById(R.id.tvReplay);
        tvReplay.setOnClickListener(this);
        tvReplay.setText(tutorialVideo.getButtonReplayText());

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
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
        // Only the video is paused here; the sound is left untouched.
        vvTutorial.pause();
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
            DisplayMetrics dm = new DisplayMetrics();
            // The video view is sized to the full display. The layout-params cast requires
            // vvTutorial's parent to be a RelativeLayout; a failed cast lands in the catch below.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // get the layout params of the videoView
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vvTutorial.getLayoutParams();
            // set the width
            params.width = dm.widthPixels;
            // set the height
            params.height = dm.heightPixels;
            // adjust the video view layout
            vvTutorial.setLayoutParams(params);


            Uri uri = AssetsDownloadManager.getInstance(getApplicationContext()).getVideoUri(tutorialVideo.getVideoFileName());
            // When the file is missing, no playback is attempted and the buttons appear at once
            // instead of waiting for the delay.
            if (!FileUtils.checkIfFileExists(uri)){
                Logger.e(TAG, "video file doesn't exist!",new MissingAssetsException("video", uri.getLastPathSegment()));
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
     * This method plays the first sound of the tutorialVideo sound list.
     */
    private void playSound(){

        // The list must be non-empty and its first element a GlassesonResourceSound, otherwise
        // get(0) or the cast throws.
        String fName = ((GlassesonResourceSound) tutorialVideo.getSoundList().get(0)).getFilename();
        SoundPlayerWrapper.get().playSound(this, fName);
    }

    /**
     * Handles clicks on the replay and continue buttons.
     *
     * @param view reference to the view that was clicked
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvReplay)
        {
            // Replay resets the orchestrator and pauses the current sound before playMedia
            // restarts both sound and video.
            Orchestrator2.getInstance().reset();
            SoundManager.get().pause();
            playMedia();
        }
        else if (id == R.id.btnContinue)
        {
            SoundManager.get().pause();
            if (tutorialVideo.getButtonMixpanelEvent() != null)
                MixpanelWrapper.getInstance(this).trackEvent(tutorialVideo.getButtonMixpanelEvent());
            // This activity does not finish itself on continue. What happens next is whatever
            // actions were saved under "tutorial_action_key".
            PageActionsHolder.get().executeSavedActions(this, "tutorial_action_key");
        }
    }
}
