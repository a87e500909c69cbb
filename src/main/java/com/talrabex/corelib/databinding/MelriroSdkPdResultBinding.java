/*
 * Holds typed references to the views of the melriro_sdk_pd_result layout: a ConstraintLayout root
 * with a card, an image and three text views. Callers either inflate the layout through one of the
 * two inflate methods or pass an already inflated root to bind. Both paths end in bind, which
 * looks up every child and builds the holder.
 */
package com.talrabex.corelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrabex.commons.ui.views.GlassesOnTextViewBold;
import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.corelib.R;

public final class MelriroSdkPdResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvPdResult;

  @NonNull
  public final ImageView ivPdResult;

  @NonNull
  public final GlassesOnTextViewRegular tvPd;

  @NonNull
  public final GlassesOnTextViewRegular tvPdResultTitle;

  @NonNull
  public final GlassesOnTextViewBold tvPdTitle;

  private MelriroSdkPdResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvPdResult, @NonNull ImageView ivPdResult,
      @NonNull GlassesOnTextViewRegular tvPd, @NonNull GlassesOnTextViewRegular tvPdResultTitle,
      @NonNull GlassesOnTextViewBold tvPdTitle) {
    this.rootView = rootView;
    this.cvPdResult = cvPdResult;
    this.ivPdResult = ivPdResult;
    this.tvPd = tvPd;
    this.tvPdResultTitle = tvPdResultTitle;
    this.tvPdTitle = tvPdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkPdResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkPdResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps root as the layout's own
    // root; inflating with true would return the parent instead. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.melriro_sdk_pd_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelriroSdkPdResultBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the shared error
    // path below, carrying the id that failed.
    missingId: {
      id = R.id.cv_pd_result;
      CardView cvPdResult = ViewBindings.findChildViewById(rootView, id);
      if (cvPdResult == null) {
        break missingId;
      }

      id = R.id.iv_pd_result;
      ImageView ivPdResult = ViewBindings.findChildViewById(rootView, id);
      if (ivPdResult == null) {
        break missingId;
      }

      id = R.id.tv_pd;
      GlassesOnTextViewRegular tvPd = ViewBindings.findChildViewById(rootView, id);
      if (tvPd == null) {
        break missingId;
      }

      id = R.id.tv_pd_result_title;
      GlassesOnTextViewRegular tvPdResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPdResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_pd_title;
      GlassesOnTextViewBold tvPdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPdTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new MelriroSdkPdResultBinding((ConstraintLayout) rootView, cvPdResult, ivPdResult,
          tvPd, tvPdResultTitle, tvPdTitle);
    }
    // Lookups run in field order, so only the first missing view is named. For example, a layout
    // lacking both iv_pd_result and tv_pd reports iv_pd_result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
