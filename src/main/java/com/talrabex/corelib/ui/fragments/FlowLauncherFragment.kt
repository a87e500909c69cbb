/*
 * Runs a setup screen that shows a short series of stage cards and then downloads assets before
 * the user can continue. Each card has a title, a subtitle and an icon, and the set of cards is
 * picked from the flow type held in a view model shared across the activity. The cards play in
 * turn through OneByOneAnimationViewHandler. When the last one finishes, its listener starts the
 * asset download. That download's status updates fill a progress bar, then hide it and fade in the
 * continue button. The call order matters: onCreate must obtain the view model, initView must fill
 * the handler's queue, and only then may animateView start playback.
 */
package com.talrabex.corelib.ui.fragments

import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.ui.colorCustomization.ColorCustomizationHandler
import com.talrabex.corelib.R
import com.talrabex.corelib.assets.TextAssetsManager
import com.talrabex.corelib.databinding.MelriroSdkFragmentFlowLauncherBinding
import com.talrabex.corelib.databinding.MelriroSdkFragmentFlowLauncherStageBinding
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.ui.models.AnimatedFlowStage
import com.talrabex.corelib.ui.models.FlowStageModel
import com.talrabex.corelib.ui.models.ProgressModel
import com.talrabex.corelib.ui.utils.animation.OneByOneAnimationViewHandler
import com.talrabex.corelib.ui.viewmodels.FlowLauncherViewModel

class FlowLauncherFragment : Fragment() {
    /**
     * Assigned in onCreate only when the fragment has an activity; onViewCreated and everything
     * after it read it directly, so that assignment must already have happened.
     */
    private lateinit var flowLauncherViewModel: FlowLauncherViewModel
    /**
     * Holds the stages queued in buildAnimationSetForFlow and plays them in the order they were
     * added.
     */
    private val oneByOneAnimationViewHandler = OneByOneAnimationViewHandler()

    private lateinit var binding: MelriroSdkFragmentFlowLauncherBinding

    /**
     * Each stays null until its build method runs in initView; buildAnimationSetForFlow queues
     * them through safe calls, so a null one is simply left out.
     */
    private var pairingAnimationView: AnimatedFlowStage? = null
    private var scalingAnimationView: AnimatedFlowStage? = null
    private var scanningAnimationView: AnimatedFlowStage? = null
    private var scanningLightAnimationView: AnimatedFlowStage? = null
    /**
     * Set in initAssetsLoadingView; the download observer reaches them through safe calls, so an
     * update arriving before that does nothing to these views.
     */
    private var assetsLoadingView: View? = null
    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoping the provider to the activity returns the activity's instance, so
            // glassesOnSdkFlow and other state set elsewhere in that activity is visible here.
            flowLauncherViewModel = ViewModelProvider(it)[FlowLauncherViewModel::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment framework adds the returned
        // root itself.
        binding = MelriroSdkFragmentFlowLauncherBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent each time the view is created, before any text or stage is set up.
        flowLauncherViewModel.reportToMixPanel("pv mobile setup start", "", MixpanelEventType.PV)
        initView()
        // Must follow initView, because the handler's queue and listener are only filled there.
        animateView()
    }

    private fun initView() {

        binding.tvMainTitle.text =
            TextAssetsManager.get(activity).getStringResource("downloadPage_title")

        // All four stage views are filled whatever the flow; only those queued later take part in
        // the animation.
        buildParingAnimation()
        buildScalingAnimation()
        buildScanningAnimation()
        buildScanningLightAnimation()

        binding.tvUseInstruction.text =
            TextAssetsManager.get(activity)
                .getStringResource("downloadPage_voiceInstructions")

        ColorCustomizationHandler.replaceTextColor(binding.tvUseInstruction)

        activity?.let {
            ColorCustomizationHandler.findAndReplaceImageVectorColor(it, R.drawable.ic_speaker, binding.ivSpeaker)
        }

        initContinueBtn()
        initReminderBtn()
        initDisclaimerText()
        initAssetsLoadingView()
        // Runs last so that every stage view already exists when the queue is built.
        buildAnimationSetForFlow()
    }

    private fun buildAnimationSetForFlow() {
        // This callback is the only place that starts the asset download, so the download waits
        // until every queued stage has animated.
        oneByOneAnimationViewHandler.setListener(object :
            OneByOneAnimationViewHandler.AnimatedObjectListener {
            override fun onAllAnimationsCompleted() {
                startDownloadAssets()
            }
        })

        // For example, PUPILS_DISTANCE queues scaling then scanning-light (two stages), and
        // LENSES_MULTI_FOCAL queues pairing then scanning. Any other value, including a null flow,
        // falls to else, which queues the same three stages as the LENSES group.
        when (flowLauncherViewModel.glassesOnSdkFlow) {
            GlassesOnSdkFlow.PUPILS_DISTANCE,
            GlassesOnSdkFlow.FACE_DISTANCE_CALIBRATION -> {
                scalingAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
                scanningLightAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
            }
            GlassesOnSdkFlow.LENSES_AND_PUPILS,
            GlassesOnSdkFlow.LENSES_AND_PUPILS_V2,
            GlassesOnSdkFlow.DEVICE_CALIBRATION,
            GlassesOnSdkFlow.LENSES,
            GlassesOnSdkFlow.EYES -> {
                pairingAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
                scalingAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
                scanningAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
            }
            GlassesOnSdkFlow.LENSES_MULTI_FOCAL -> {
                pairingAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
                scanningAnimationView?.let { oneByOneAnimationViewHandler.add(it) }

            }
            else -> {
                pairingAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
                scalingAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
                scanningAnimationView?.let { oneByOneAnimationViewHandler.add(it) }
            }
        }


    }

    private fun buildParingAnimation() {
        pairingAnimationView = initStageView(
            binding.lPairing,
            FlowStageModel(
                title = TextAssetsManager.get(activity)
                    .getStringResource("downloadPage_multifocal_computer_title"),
                subTitle = SpannableString(
                    TextAssetsManager.get(activity)
                        .getStringResource("downloadPage_multifocal_computer_reason")
                ),
                resInt = R.drawable.ic_for_pairing
            )
        )
    }

    private fun buildScalingAnimation() {
        scalingAnimationView = initStageView(
            binding.lScaling,
            FlowStageModel(
                title = TextAssetsManager.get(activity)
                    .getStringResource("downloadPage_card_title"),
                subTitle = SpannableString(
                    TextAssetsManager.get(activity)
                        .getStringResource("downloadPage_multifocal_card_reason")
                ),
                resInt = R.drawable.ic_for_scaling
            )
        )
    }

    private fun buildScanningAnimation() {
        scanningAnimationView = initStageView(
            binding.lScanning,
            FlowStageModel(
                title = TextAssetsManager.get(activity)
                    .getStringResource("downloadPage_glasses_title"),
                subTitle = flowLauncherViewModel.getMultifocalLensesText(requireActivity()),
                resInt = R.drawable.ic_for_scanning_glasses
            )
        )
    }

    private fun buildScanningLightAnimation() {
        scanningLightAnimationView = initStageView(
            binding.lScanningLight,
            FlowStageModel(
                title = TextAssetsManager.get(activity)
                    .getStringResource("downloadPage_light_title"),
                subTitle = SpannableString(
                    TextAssetsManager.get(activity)
                        .getStringResource("downloadPage_light_reason")
                ),
                resInt = R.drawable.ic_pd_for_scanning
            )
        )
    }

    private fun initStageView(
        binding: MelriroSdkFragmentFlowLauncherStageBinding,
        flowStageModel: FlowStageModel
    ): AnimatedFlowStage {
        // Copies the model into the shared stage layout, which each of the four stages includes
        // under a different binding.
        binding.tvTitle.text = flowStageModel.title

        binding.tvSubtitle.text = flowStageModel.subTitle
        ColorCustomizationHandler.replaceTextColor(binding.tvSubtitle)
        // Lets clickable spans in the subtitle respond to taps, which a plain TextView would
        // ignore.
        binding.tvSubtitle.movementMethod = LinkMovementMethod.getInstance()


        // The icon is set first, then the color handler is given the same drawable id and target
        // view, but only while an activity is attached.
        binding.ivIcon.setImageResource(flowStageModel.resInt)
        activity?.let {
            ColorCustomizationHandler.findAndReplaceImageVectorColor(
                it,
                flowStageModel.resInt,
                binding.ivIcon
            )
        }


        // Wraps the stage root and its three child views so the animation handler can animate
        // them.
        return AnimatedFlowStage(
            requireActivity(),
            binding.root,
            binding.tvTitle,
            binding.tvSubtitle,
            binding.ivIcon
        )

    }

    private fun initContinueBtn() {
        binding.btnContinue.text =
            TextAssetsManager.get(activity).getStringResource("downloadPage_multifocal_button")
        ColorCustomizationHandler.replaceViewBackgroundTintColor(binding.btnContinue)

        // Logs the click before handing navigation to the view model.
        binding.btnContinue.setOnClickListener {
            MixpanelSDK.trackEvent(
                "act mobile setup next",
                "",
                MixpanelEventType.ACT,
                MixpanelCategory.SERENITY
            )
            flowLauncherViewModel.onContinueButtonClicked(requireActivity())
        }
    }

    private fun initDisclaimerText() {
        // The link and text color is taken from resources and passed in, so the view model styles
        // the disclaimer without reading this fragment's resources.
        binding.tvDisclaimer.text = flowLauncherViewModel.getDisclaimerText(
            requireActivity(),
            requireActivity().getColor(R.color.melriro_sdk_text)
        )
        binding.tvDisclaimer.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initReminderBtn() {
        // glassesOnSdkFlow must be non-null here because of the !!. When showReminderBtn returns
        // false, the button keeps the visibility set in the layout and gets no text or listener.
        if (flowLauncherViewModel.showReminderBtn(
                requireActivity(),
                flowLauncherViewModel.glassesOnSdkFlow!!
            )
        ) {
            binding.tvReminderBtn.visibility = View.VISIBLE
            binding.tvReminderBtn.text =
                TextAssetsManager.get(requireActivity())
                    .getStringResource("cameraPage_DontHaveAComputer_button")

            // OR adds underlining while keeping any paint flags already set.
            binding.tvReminderBtn.paintFlags =
                binding.tvReminderBtn.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            binding.tvReminderBtn.setOnClickListener {
                flowLauncherViewModel.onReminderBtnClicked(requireActivity())
            }
        }
    }

    private fun initAssetsLoadingView() {
        assetsLoadingView = binding.clLoading
        progressBar = binding.pbLoading
        binding.tvLoading.text =
            TextAssetsManager.get(requireActivity())
                .getStringResource("downloadPage_loading_title")
        ColorCustomizationHandler.replaceProgressTintColor(binding.pbLoading)
    }

    private fun animateView() {
        oneByOneAnimationViewHandler.animateItems()
    }

    private fun startDownloadAssets() {
        // Each status update from the download arrives here, observed with the fragment itself as
        // lifecycle owner.
        flowLauncherViewModel.downloadAssets(requireActivity())
            .observe(this@FlowLauncherFragment) {
                when (it.status) {

                    ProgressModel.Status.ON_PROGRESS -> {
                        // The loading panel appears with the first progress update and is not set
                        // again on later ones.
                        if (assetsLoadingView?.visibility != View.VISIBLE) {
                            assetsLoadingView?.visibility = View.VISIBLE
                        }
                        // The value is handed to the bar unchanged, so how far it fills depends on
                        // the bar's max.
                        progressBar?.progress = it.progress
                    }

                    // Hides the loading view and reveals the continue button, also after a failed
                    // download, so the person can go on.
                    ProgressModel.Status.COMPLETE, ProgressModel.Status.ERROR -> {
                        // Completion and error are handled alike, so the continue button shows up
                        // even after a failed download.
                        assetsLoadingView?.visibility = View.GONE
                        showContinueBtn()
                    }

                    else -> {
                    }
                }
            }
    }

    private fun showContinueBtn() {
        // The visibility check makes the end event and the fade-in happen once, even if COMPLETE
        // or ERROR is delivered again.
        if (binding.clButtonContainer.visibility != View.VISIBLE) {
            MixpanelSDK.trackEvent(
                "pv mobile setup end",
                "",
                MixpanelEventType.PV,
                MixpanelCategory.SERENITY
            )
            binding.clButtonContainer.visibility = View.VISIBLE
            binding.clButtonContainer.startAnimation(
                AnimationUtils.loadAnimation(
                    requireActivity(),
                    R.anim.melriro_sdk_fade_in
                )
            )
        }
    }

}
