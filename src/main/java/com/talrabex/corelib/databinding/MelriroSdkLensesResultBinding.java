/*
 * Gives typed access to one row of the melriro_sdk_lenses_result layout. It looks up the row's
 * five required children by id under a ConstraintLayout root and builds the binding only when all
 * five are found; otherwise it throws a NullPointerException naming the first id that is absent.
 */
package com.talrabex.corelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrabex.commons.ui.views.GlassesOnTextViewBold;
import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.corelib.R;

/**
 * Binds one lens result row. MelriroSdkPdLensesResultBinding uses it twice, once for the left
 * row and once for the right, and binds each against its own root.
 */
public final class MelriroSdkLensesResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clResult;

  @NonNull
  public final GlassesOnTextViewRegular tvAxis;

  @NonNull
  public final GlassesOnTextViewRegular tvCyl;

  @NonNull
  public final GlassesOnTextViewBold tvLrResultTitle;

  @NonNull
  public final GlassesOnTextViewRegular tvSph;

  /**
   * Private, so every instance passes through bind and holds only non-null views.
   */
  private MelriroSdkLensesResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clResult, @NonNull GlassesOnTextViewRegular tvAxis,
      @NonNull GlassesOnTextViewRegular tvCyl, @NonNull GlassesOnTextViewBold tvLrResultTitle,
      @NonNull GlassesOnTextViewRegular tvSph) {
    this.rootView = rootView;
    this.clResult = clResult;
    this.tvAxis = tvAxis;
    this.tvCyl = tvCyl;
    this.tvLrResultTitle = tvLrResultTitle;
    this.tvSph = tvSph;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkLensesResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the row detached and without a parent, leaving it to the caller to add the root
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkLensesResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the row's own root, which bind needs.
    // The parent argument only supplies layout params, and when attachToParent is true the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.melriro_sdk_lenses_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelriroSdkLensesResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any check skips the return and falls through to the throw, with id left at the
    // lookup that failed.
    missingId: {
      id = R.id.cl_result;
      ConstraintLayout clResult = ViewBindings.findChildViewById(rootView, id);
      if (clResult == null) {
        break missingId;
      }

      id = R.id.tv_axis;
      GlassesOnTextViewRegular tvAxis = ViewBindings.findChildViewById(rootView, id);
      if (tvAxis == null) {
        break missingId;
      }

      id = R.id.tv_cyl;
      GlassesOnTextViewRegular tvCyl = ViewBindings.findChildViewById(rootView, id);
      if (tvCyl == null) {
        break missingId;
      }

      id = R.id.tv_lr_result_title;
      GlassesOnTextViewBold tvLrResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLrResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_sph;
      GlassesOnTextViewRegular tvSph = ViewBindings.findChildViewById(rootView, id);
      if (tvSph == null) {
        break missingId;
      }

      // The cast requires the row root to be a ConstraintLayout. When this class is used for an
      // included row, the root is that include's view, so each row binds its own children.
      return new MelriroSdkLensesResultBinding((ConstraintLayout) rootView, clResult, tvAxis,
          tvCyl, tvLrResultTitle, tvSph);
    }
    // For example, a row lacking tv_cyl produces a message ending in :id/tv_cyl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
