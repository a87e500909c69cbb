/*
 * Gives typed access to the views of the melriro_sdk_fragment_flow_launcher layout, either by
 * inflating that layout or by binding to a root that is already inflated. Both inflate overloads
 * end in bind. bind looks up each required child by id in a fixed order and wraps the four stage
 * includes and the loading include in their own binding classes. It builds an instance only after
 * every lookup has succeeded, so a caller gets either a fully populated binding or an exception
 * naming the first view that could not be found.
 */
package com.talrabex.corelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrabex.commons.ui.views.GlassesOnButton;
import com.talrabex.commons.ui.views.GlassesOnTextViewBold;
import com.talrabex.commons.ui.views.GlassesOnTextViewItalic;
import com.talrabex.commons.ui.views.GlassesOnTextViewLight;
import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.corelib.R;

public final class MelriroSdkFragmentFlowLauncherBinding implements ViewBinding {
  /**
   * The layout's top-level view stays private and is reached through getRoot, while each child is
   * exposed as a public final field that is set once.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GlassesOnButton btnContinue;

  @NonNull
  public final ConstraintLayout clBottomContainer;

  @NonNull
  public final ConstraintLayout clButtonContainer;

  @NonNull
  public final ConstraintLayout clLoading;

  @NonNull
  public final ConstraintLayout clUseInstruction;

  @NonNull
  public final ConstraintLayout csFlowStages;

  @NonNull
  public final ImageView ivSpeaker;

  /**
   * Four fields share one stage binding type. Each is bound against its own included root, so the
   * same child ids inside different stages resolve to that stage's views rather than to the first
   * match in the whole layout.
   */
  @NonNull
  public final MelriroSdkFragmentFlowLauncherStageBinding lPairing;

  @NonNull
  public final MelriroSdkFragmentFlowLauncherStageBinding lScaling;

  @NonNull
  public final MelriroSdkFragmentFlowLauncherStageBinding lScanning;

  @NonNull
  public final MelriroSdkFragmentFlowLauncherStageBinding lScanningLight;

  /**
   * A nested binding for the included loading view, built from that include's root by the
   * include's own bind method.
   */
  @NonNull
  public final MelriroSdkLoadingViewBinding loadingView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final GlassesOnTextViewLight tvDisclaimer;

  @NonNull
  public final GlassesOnTextViewItalic tvLoading;

  @NonNull
  public final GlassesOnTextViewBold tvMainTitle;

  @NonNull
  public final GlassesOnTextViewRegular tvReminderBtn;

  @NonNull
  public final GlassesOnTextViewRegular tvUseInstruction;

  /**
   * Private, so instances come only from bind, which passes a non-null value for every argument.
   */
  private MelriroSdkFragmentFlowLauncherBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlassesOnButton btnContinue, @NonNull ConstraintLayout clBottomContainer,
      @NonNull ConstraintLayout clButtonContainer, @NonNull ConstraintLayout clLoading,
      @NonNull ConstraintLayout clUseInstruction, @NonNull ConstraintLayout csFlowStages,
      @NonNull ImageView ivSpeaker, @NonNull MelriroSdkFragmentFlowLauncherStageBinding lPairing,
      @NonNull MelriroSdkFragmentFlowLauncherStageBinding lScaling,
      @NonNull MelriroSdkFragmentFlowLauncherStageBinding lScanning,
      @NonNull MelriroSdkFragmentFlowLauncherStageBinding lScanningLight,
      @NonNull MelriroSdkLoadingViewBinding loadingView, @NonNull ProgressBar pbLoading,
      @NonNull GlassesOnTextViewLight tvDisclaimer, @NonNull GlassesOnTextViewItalic tvLoading,
      @NonNull GlassesOnTextViewBold tvMainTitle, @NonNull GlassesOnTextViewRegular tvReminderBtn,
      @NonNull GlassesOnTextViewRegular tvUseInstruction) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.clBottomContainer = clBottomContainer;
    this.clButtonContainer = clButtonContainer;
    this.clLoading = clLoading;
    this.clUseInstruction = clUseInstruction;
    this.csFlowStages = csFlowStages;
    this.ivSpeaker = ivSpeaker;
    this.lPairing = lPairing;
    this.lScaling = lScaling;
    this.lScanning = lScanning;
    this.lScanningLight = lScanningLight;
    this.loadingView = loadingView;
    this.pbLoading = pbLoading;
    this.tvDisclaimer = tvDisclaimer;
    this.tvLoading = tvLoading;
    this.tvMainTitle = tvMainTitle;
    this.tvReminderBtn = tvReminderBtn;
    this.tvUseInstruction = tvUseInstruction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkFragmentFlowLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the layout root's
    // own layout attributes are not applied until some later parent adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkFragmentFlowLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params for the root. The
    // attach flag is false here because inflating with attach set to true returns the parent
    // instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.melriro_sdk_fragment_flow_launcher, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelriroSdkFragmentFlowLauncherBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break jumps past the constructor call to the throw below, with id still holding the id
    // that failed. When every lookup succeeds, the return inside the block is reached and the
    // throw never runs.
    missingId: {
      id = R.id.btn_continue;
      // findChildViewById searches the views beneath rootView, not rootView itself. Lookups run in
      // the order written, so if several views are absent, the error names the one that comes
      // first here.
      GlassesOnButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.cl_bottom_container;
      ConstraintLayout clBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clBottomContainer == null) {
        break missingId;
      }

      id = R.id.cl_button_container;
      ConstraintLayout clButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (clButtonContainer == null) {
        break missingId;
      }

      id = R.id.cl_loading;
      ConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }

      id = R.id.cl_use_instruction;
      ConstraintLayout clUseInstruction = ViewBindings.findChildViewById(rootView, id);
      if (clUseInstruction == null) {
        break missingId;
      }

      id = R.id.cs_flow_stages;
      ConstraintLayout csFlowStages = ViewBindings.findChildViewById(rootView, id);
      if (csFlowStages == null) {
        break missingId;
      }

      id = R.id.iv_speaker;
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.l_pairing;
      View lPairing = ViewBindings.findChildViewById(rootView, id);
      if (lPairing == null) {
        break missingId;
      }
      // The nested bind runs right after its include is found. If a child of that include is
      // absent, the nested bind throws its own NullPointerException naming that child, before any
      // later lookup in this method is tried.
      MelriroSdkFragmentFlowLauncherStageBinding binding_lPairing = MelriroSdkFragmentFlowLauncherStageBinding.bind(lPairing);

      id = R.id.l_scaling;
      View lScaling = ViewBindings.findChildViewById(rootView, id);
      if (lScaling == null) {
        break missingId;
      }
      MelriroSdkFragmentFlowLauncherStageBinding binding_lScaling = MelriroSdkFragmentFlowLauncherStageBinding.bind(lScaling);

      id = R.id.l_scanning;
      View lScanning = ViewBindings.findChildViewById(rootView, id);
      if (lScanning == null) {
        break missingId;
      }
      MelriroSdkFragmentFlowLauncherStageBinding binding_lScanning = MelriroSdkFragmentFlowLauncherStageBinding.bind(lScanning);

      id = R.id.l_scanning_light;
      View lScanningLight = ViewBindings.findChildViewById(rootView, id);
      if (lScanningLight == null) {
        break missingId;
      }
      MelriroSdkFragmentFlowLauncherStageBinding binding_lScanningLight = MelriroSdkFragmentFlowLauncherStageBinding.bind(lScanningLight);

      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The loading include is bound like the stages. A failure inside it surfaces from the nested
      // bind, not from the throw below.
      MelriroSdkLoadingViewBinding binding_loadingView = MelriroSdkLoadingViewBinding.bind(loadingView);

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_disclaimer;
      GlassesOnTextViewLight tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      GlassesOnTextViewItalic tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      GlassesOnTextViewBold tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      id = R.id.tv_reminder_btn;
      GlassesOnTextViewRegular tvReminderBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderBtn == null) {
        break missingId;
      }

      id = R.id.tv_use_instruction;
      GlassesOnTextViewRegular tvUseInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvUseInstruction == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Binding to any other kind of view
      // fails here with a ClassCastException, even after every lookup has passed.
      return new MelriroSdkFragmentFlowLauncherBinding((ConstraintLayout) rootView, btnContinue,
          clBottomContainer, clButtonContainer, clLoading, clUseInstruction, csFlowStages,
          ivSpeaker, binding_lPairing, binding_lScaling, binding_lScanning, binding_lScanningLight,
          binding_loadingView, pbLoading, tvDisclaimer, tvLoading, tvMainTitle, tvReminderBtn,
          tvUseInstruction);
    }
    // Reached only through a break. getResourceName turns the failed id into its full name, so a
    // missing tv_loading gives a message ending in :id/tv_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
