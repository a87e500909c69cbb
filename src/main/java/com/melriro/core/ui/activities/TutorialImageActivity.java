package com.melriro.core.ui.activities;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melriro.core.GlassesonResourceSound;
import com.melriro.core.Orchestrator2;
import com.melriro.core.R;
import com.melriro.core.pages.entities.TutorialImage;
import com.melriro.core.pages.entities.TutorialVideo;
import com.melriro.core.sdk.analytics.mixpanel.MixpanelWrapper;
import com.melriro.core.sound.SoundManager;
import com.melriro.core.sound.SoundPlayerWrapper;
import com.melriro.core.ui.UIManager;

/**
 * This Activity displays a tutorial image before the tutorial video
 */
public class TutorialImageActivity extends BaseActivity implements View.OnClickListener {

    private TutorialImage tutorialImage;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivTutorial;
    private TutorialVideo tutorialVideo;
    private Button btnContinue;

    /**
     * This lifecycle method is called when the activity is first created.
     * setContentView() is called.
     * init() is called to initialize UI fields.
     * trackEvent() is called if mixpanelEvent exists
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_image);
        // Both extras are read here. The video one is not used on this page; it is only passed on
        // to the video activity when the user continues.
        tutorialImage = (TutorialImage) getIntent().getSerializableExtra("TUTORIAL_IMAGE_OBJECT");
        tutorialVideo = (TutorialVideo) getIntent().getSerializableExtra("TUTORIAL_VIDEO_OBJECT");
        init();
        // Tracked once per creation, not on every resume.
        if (tutorialImage.getMixpanelEvent() != null)
            MixpanelWrapper.getInstance(this).trackEvent(tutorialImage.getMixpanelEvent());
    }

    /**
     * This lifecycle method is called when the system has paused this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the activity is in its resumed state it runs playSound() which plays the tutorial sound
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The tutorial sound starts again every time the activity resumes, including when it
        // returns from the background.
        playSound();
    }

    /**
     * Grab fields from the XML such as TextViews and Buttons.
     * Set the contents of the fields using data that was retrieved from the tutorialImage intent extra.
     */
    private void init() {

        ivTutorial = (ImageView)findViewById(R.id.ivTutorial);

        int id = tutorialImage.getGlassesonResource().getDrawableRes(this);
        // ImageView skips reloading when the same resource id is set again. Clearing to 0 first
        // forces a fresh drawable, so an animated one starts from its first frame.
        ivTutorial.setImageResource(0);
        ivTutorial.setImageResource(id);
        //In case the resource is animated, we need to start the animation
        if (ivTutorial.getDrawable() instanceof Animatable) {
            ((Animatable) ivTutorial.getDrawable()).start();
        }
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText(tutorialImage.getTitle());
        tvContent = (TextView)findViewById(R.id.tvContent);
        tvContent.setText(tutorialImage.getContent());

        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);
        btnContinue.setText(tutorialImage.getButtonText());
    }

    /**
     * This method plays the first sound of the tutorialImage sound list.
     */
    private void playSound(){

        // Only the first entry is played. The list must be non-empty and its first element a
        // GlassesonResourceSound, otherwise get(0) or the cast throws.
        String fName = ((GlassesonResourceSound) tutorialImage.getSoundList().get(0)).getFilename();
        SoundPlayerWrapper.get().playSound(this, fName);
    }

    /**
     * Handles clicks on the continue button.
     *
     * @param view reference to the view that was clicked
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnContinue)
        {
            SoundManager.get().pause();
            // The sound is paused and the orchestrator reset before leaving this page.
            Orchestrator2.getInstance().reset();
            if (tutorialImage.getButtonMixpanelEvent() != null)
                MixpanelWrapper.getInstance(this).trackEvent(tutorialImage.getButtonMixpanelEvent());
            // finish() runs before the video page is launched, so going back from the video does
            // not return here.
            finish();
            UIManager.getInstance().showTutorialVideoActivity(this, tutorialVideo);
        }
    }
}
