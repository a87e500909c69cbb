/*
 * Binds the alert fragment's layout. inflate builds the tree from melriro_sdk_fragment_alert
 * detached, optionally adds it to a parent, and calls bind. bind resolves the five required
 * children by id in order and returns the binding only when all exist. Otherwise it throws a
 * NullPointerException naming the first missing id. The ids match those in the activity alert
 * binding, but btn_second is bound with a different class.
 */
package com.talrabex.corelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrabex.commons.ui.views.GlassesOnButton;
import com.talrabex.commons.ui.views.GlassesOnTextViewBold;
import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.corelib.R;

/**
 * View binding for melriro_sdk_fragment_alert. Here btnSecond is a text view, not a
 * GlassesOnButton as in the activity alert.
 */
public final class MelriroSdkFragmentAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GlassesOnButton btnContinue;

  /**
   * The XML view with id btn_second must be a GlassesOnTextViewRegular. If it is a
   * GlassesOnButton, bind throws ClassCastException.
   */
  @NonNull
  public final GlassesOnTextViewRegular btnSecond;

  @NonNull
  public final ImageView ivAlert;

  @NonNull
  public final GlassesOnTextViewRegular tvMessage;

  @NonNull
  public final GlassesOnTextViewBold tvTitle;

  /**
   * Private, so instances exist only after bind has found every child.
   */
  private MelriroSdkFragmentAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlassesOnButton btnContinue, @NonNull GlassesOnTextViewRegular btnSecond,
      @NonNull ImageView ivAlert, @NonNull GlassesOnTextViewRegular tvMessage,
      @NonNull GlassesOnTextViewBold tvTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnSecond = btnSecond;
    this.ivAlert = ivAlert;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkFragmentAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkFragmentAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent true requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.melriro_sdk_fragment_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing child throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static MelriroSdkFragmentAlertBinding bind(@NonNull View rootView) {
    int id;
    // Any null result breaks here and falls to the exception, with id naming the failed lookup.
    missingId: {
      id = R.id.btn_continue;
      GlassesOnButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_second;
      // Checked second, so if both btn_second and tv_title are missing, btn_second is reported.
      GlassesOnTextViewRegular btnSecond = ViewBindings.findChildViewById(rootView, id);
      if (btnSecond == null) {
        break missingId;
      }

      id = R.id.iv_alert;
      ImageView ivAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivAlert == null) {
        break missingId;
      }

      id = R.id.tv_message;
      GlassesOnTextViewRegular tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      GlassesOnTextViewBold tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new MelriroSdkFragmentAlertBinding((ConstraintLayout) rootView, btnContinue,
          btnSecond, ivAlert, tvMessage, tvTitle);
    }
    // Converts the numeric id to its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
