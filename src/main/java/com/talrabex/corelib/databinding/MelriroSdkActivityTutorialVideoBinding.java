/*
 * Binds the tutorial video screen's layout. inflate builds the tree detached, optionally adds it
 * to a parent, and calls bind. bind resolves the continue button, its container, the included
 * menu, the replay text and the VideoView by id in that order. The first one missing ends in a
 * NullPointerException naming it. The included menu is bound through its own binding class, so its
 * children are reached via the menu field.
 */
package com.talrabex.corelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrabex.commons.ui.views.GlassesOnButton;
import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.corelib.R;

/**
 * View binding for melriro_sdk_activity_tutorial_video. It holds the video, the replay text,
 * the continue button, its container and the included menu.
 */
public final class MelriroSdkActivityTutorialVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GlassesOnButton btnContinue;

  @NonNull
  public final ConstraintLayout clButton;

  /**
   * A nested binding rather than a view; its root is the included view with id menu.
   */
  @NonNull
  public final MelriroSdkMenuLayoutBinding menu;

  @NonNull
  public final GlassesOnTextViewRegular tvReplay;

  @NonNull
  public final VideoView vvTutorial;

  /**
   * Private, so every instance has all five children found by bind.
   */
  private MelriroSdkActivityTutorialVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlassesOnButton btnContinue, @NonNull ConstraintLayout clButton,
      @NonNull MelriroSdkMenuLayoutBinding menu, @NonNull GlassesOnTextViewRegular tvReplay,
      @NonNull VideoView vvTutorial) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.clButton = clButton;
    this.menu = menu;
    this.tvReplay = tvReplay;
    this.vvTutorial = vvTutorial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkActivityTutorialVideoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkActivityTutorialVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the optional attach below is separate. With attachToParent true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.melriro_sdk_activity_tutorial_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows the attach, so a failure leaves the root added to parent.
    return bind(root);
  }

  @NonNull
  public static MelriroSdkActivityTutorialVideoBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check skips the return and reaches the exception with id set to the failing
    // lookup.
    missingId: {
      id = R.id.btn_continue;
      GlassesOnButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.cl_button;
      ConstraintLayout clButton = ViewBindings.findChildViewById(rootView, id);
      if (clButton == null) {
        break missingId;
      }

      id = R.id.menu;
      // Looked up as a plain View; the nested bind checks the menu's own children and may throw
      // its own NullPointerException.
      View menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }
      MelriroSdkMenuLayoutBinding bindingMenu = MelriroSdkMenuLayoutBinding.bind(menu);

      id = R.id.tv_replay;
      GlassesOnTextViewRegular tvReplay = ViewBindings.findChildViewById(rootView, id);
      if (tvReplay == null) {
        break missingId;
      }

      id = R.id.vv_tutorial;
      // Must be a VideoView in the XML, or the assignment throws ClassCastException.
      VideoView vvTutorial = ViewBindings.findChildViewById(rootView, id);
      if (vvTutorial == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new MelriroSdkActivityTutorialVideoBinding((ConstraintLayout) rootView, btnContinue,
          clButton, bindingMenu, tvReplay, vvTutorial);
    }
    // For example, a missing vv_tutorial is reported as package:id/vv_tutorial.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
