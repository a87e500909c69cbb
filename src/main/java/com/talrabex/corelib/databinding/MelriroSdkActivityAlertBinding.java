/*
 * Binds the alert activity's layout. inflate builds the tree from melriro_sdk_activity_alert
 * detached, optionally adds it to a parent, then calls bind. bind resolves the five required
 * children by id in order and throws a NullPointerException naming the first one absent. The
 * returned object exposes the two buttons, the image, the message and the title for the caller to
 * fill and wire up.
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
 * View binding for melriro_sdk_activity_alert. Both buttons here are GlassesOnButton, unlike
 * the fragment alert layout.
 */
public final class MelriroSdkActivityAlertBinding implements ViewBinding {
  /**
   * Returned by getRoot; the caller sets it as the content view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GlassesOnButton btnContinue;

  @NonNull
  public final GlassesOnButton btnSecond;

  @NonNull
  public final ImageView ivAlert;

  @NonNull
  public final GlassesOnTextViewRegular tvMessage;

  @NonNull
  public final GlassesOnTextViewBold tvTitle;

  private MelriroSdkActivityAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlassesOnButton btnContinue, @NonNull GlassesOnButton btnSecond,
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
  public static MelriroSdkActivityAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkActivityAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the attach below is explicit. With attachToParent true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.melriro_sdk_activity_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing child throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static MelriroSdkActivityAlertBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the exception after this block. The id variable then still holds
    // the id that failed.
    missingId: {
      id = R.id.btn_continue;
      // The view in the XML must be a GlassesOnButton. Otherwise the assignment throws
      // ClassCastException rather than the missing-view error.
      GlassesOnButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_second;
      GlassesOnButton btnSecond = ViewBindings.findChildViewById(rootView, id);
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

      // Requires the layout root to be a ConstraintLayout.
      return new MelriroSdkActivityAlertBinding((ConstraintLayout) rootView, btnContinue,
          btnSecond, ivAlert, tvMessage, tvTitle);
    }
    // For example, a missing iv_alert is reported as package:id/iv_alert.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
