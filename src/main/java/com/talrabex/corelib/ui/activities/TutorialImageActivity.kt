/*
 * Shows a tutorial screen built from a TutorialImage in the launching intent: its title, content,
 * an image that starts if it is animated, and a continue button. An optional TutorialVideo from
 * the same intent is passed to the view model when the user continues. onCreate reads both extras
 * first, because the page event and the view setup dereference tutorialImage with !!. The image's
 * sound starts on every resume and is reset on every pause, so it replays each time the screen
 * comes back.
 */
package com.talrabex.corelib.ui.activities

import android.graphics.drawable.Animatable
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.corelib.R
import com.talrabex.corelib.pages.entities.TutorialImage
import com.talrabex.corelib.pages.entities.TutorialVideo
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.ui.viewmodels.TutorialImageViewModel

class TutorialImageActivity : BaseActivity() {

    private val TAG = TutorialImageActivity::class.java.simpleName
    private lateinit var tutorialImageViewModel: TutorialImageViewModel
    private var tutorialImage: TutorialImage? = null
    private var tutorialVideo: TutorialVideo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.melriro_sdk_activity_tutorial_image)
        Logger.i(TAG, "TutorialImageActivity: onCreate")
        tutorialImageViewModel =
            ViewModelProvider(this).get(TutorialImageViewModel::class.java)
        // Must run before the two calls below, since both read tutorialImage through !!.
        setTutorialDetails()
        reportTutorialPageDisplayed()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including the first after onCreate; if tutorialImage is null, no
        // sound is requested.
        tutorialImage?.let { tutorialImageViewModel.playTutorialImageSound(this, it) }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the sound manager and resets the orchestrator, so no tutorial audio keeps playing
        // while the screen is hidden.
        tutorialImageViewModel.resetSoundServices()
    }

    private fun setTutorialDetails() {
        // On API 33 and later the typed getSerializableExtra overload is used; earlier versions
        // use the untyped call and cast.
        tutorialImage =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getSerializableExtra(
                    "INTENT_PARAM_TUTORIAL_IMAGE_OBJECT",
                    TutorialImage::class.java
                )
            else
                intent.getSerializableExtra("INTENT_PARAM_TUTORIAL_IMAGE_OBJECT") as TutorialImage

        tutorialVideo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra(
                "INTENT_PARAM_TUTORIAL_VIDEO_OBJECT",
                TutorialVideo::class.java
            )
        else
            intent.getSerializableExtra("INTENT_PARAM_TUTORIAL_VIDEO_OBJECT") as TutorialVideo
    }

    private fun initView() {
        initTutorialImage()

        val titleTextView = findViewById<TextView>(R.id.tv_title)
        titleTextView.text = tutorialImage!!.title

        val titleContent = findViewById<TextView>(R.id.tv_content)
        titleContent.text = tutorialImage!!.content

        initContinueBtn()
    }


    private fun initTutorialImage() {
        val imageView = findViewById<ImageView>(R.id.iv_tutorial)
        val drawableRes = tutorialImage!!.glassesonResource.getDrawableRes(this)
        imageView.setImageResource(drawableRes)
        // Recolors the vector after it is set, using the drawable resource id to find the image to
        // recolor.
        ColorCustomizationHandler.findAndReplaceImageVectorColor(this,drawableRes,imageView)
        // Animated drawables are started here; static drawables need no call.
        if (imageView.drawable is Animatable) (imageView.drawable as Animatable).start()
    }

    private fun initContinueBtn() {
        val button = findViewById<Button>(R.id.btn_continue)
        button.text = tutorialImage!!.buttonText
        ColorCustomizationHandler.replaceViewBackgroundTintColor(button)
        button.setOnClickListener {
            // The button's own event is tracked only when set, then the view model gets the video
            // (possibly null) and the screen finishes.
            if (tutorialImage!!.buttonMixpanelEvent != null)
                MixpanelSDK.trackEvent(tutorialImage!!.buttonMixpanelEvent!!)
            tutorialImageViewModel.onContinueBtnClicked(this, tutorialVideo)
            finish()
        }
    }

    private fun reportTutorialPageDisplayed() {
        tutorialImage!!.mixpanelEvent?.let { MixpanelSDK.trackEvent(it) }
    }

}
