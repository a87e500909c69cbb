/*
 * Gives typed access to the views of the melriro_sdk_pd_lenses_result layout. The inflate
 * overloads create the layout and hand its root to bind. bind finds each required child by id,
 * binds the left and right included rows through MelriroSdkLensesResultBinding, and returns a
 * binding only when every lookup succeeds. Otherwise the first id not found is reported by its
 * resource name in a NullPointerException.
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

public final class MelriroSdkPdLensesResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPdResult;

  @NonNull
  public final ConstraintLayout clSphCylAxisTitle;

  @NonNull
  public final CardView cvPdLensesResult;

  @NonNull
  public final ImageView ivPdLensesResult;

  /**
   * The left and right rows share one binding type but come from separate include roots, so their
   * identical child ids do not clash. Each row's views are reached through that row's own fields.
   */
  @NonNull
  public final MelriroSdkLensesResultBinding lResultLeft;

  @NonNull
  public final MelriroSdkLensesResultBinding lResultRight;

  @NonNull
  public final GlassesOnTextViewBold tvAxisTitle;

  @NonNull
  public final GlassesOnTextViewBold tvCylTitle;

  @NonNull
  public final GlassesOnTextViewBold tvEmpty;

  @NonNull
  public final GlassesOnTextViewRegular tvPd;

  @NonNull
  public final GlassesOnTextViewRegular tvPdLensesResultTitle;

  @NonNull
  public final GlassesOnTextViewBold tvPdTitle;

  @NonNull
  public final GlassesOnTextViewBold tvSphTitle;

  /**
   * Private, so the only way to get an instance is bind, which supplies every view non-null.
   */
  private MelriroSdkPdLensesResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPdResult, @NonNull ConstraintLayout clSphCylAxisTitle,
      @NonNull CardView cvPdLensesResult, @NonNull ImageView ivPdLensesResult,
      @NonNull MelriroSdkLensesResultBinding lResultLeft,
      @NonNull MelriroSdkLensesResultBinding lResultRight,
      @NonNull GlassesOnTextViewBold tvAxisTitle, @NonNull GlassesOnTextViewBold tvCylTitle,
      @NonNull GlassesOnTextViewBold tvEmpty, @NonNull GlassesOnTextViewRegular tvPd,
      @NonNull GlassesOnTextViewRegular tvPdLensesResultTitle,
      @NonNull GlassesOnTextViewBold tvPdTitle, @NonNull GlassesOnTextViewBold tvSphTitle) {
    this.rootView = rootView;
    this.clPdResult = clPdResult;
    this.clSphCylAxisTitle = clSphCylAxisTitle;
    this.cvPdLensesResult = cvPdLensesResult;
    this.ivPdLensesResult = ivPdLensesResult;
    this.lResultLeft = lResultLeft;
    this.lResultRight = lResultRight;
    this.tvAxisTitle = tvAxisTitle;
    this.tvCylTitle = tvCylTitle;
    this.tvEmpty = tvEmpty;
    this.tvPd = tvPd;
    this.tvPdLensesResultTitle = tvPdLensesResultTitle;
    this.tvPdTitle = tvPdTitle;
    this.tvSphTitle = tvSphTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkPdLensesResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkPdLensesResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root rather than the parent. The parent,
    // if given, only shapes the root's layout params, and a true attachToParent then requires it
    // to be non-null for addView.
    View root = inflater.inflate(R.layout.melriro_sdk_pd_lenses_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelriroSdkPdLensesResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed check breaks out of this block to the throw below; id still holds the lookup
    // that failed, because it is reassigned before every lookup.
    missingId: {
      id = R.id.cl_pd_result;
      ConstraintLayout clPdResult = ViewBindings.findChildViewById(rootView, id);
      if (clPdResult == null) {
        break missingId;
      }

      id = R.id.cl_sph_cyl_axis_title;
      ConstraintLayout clSphCylAxisTitle = ViewBindings.findChildViewById(rootView, id);
      if (clSphCylAxisTitle == null) {
        break missingId;
      }

      id = R.id.cv_pd_lenses_result;
      CardView cvPdLensesResult = ViewBindings.findChildViewById(rootView, id);
      if (cvPdLensesResult == null) {
        break missingId;
      }

      id = R.id.iv_pd_lenses_result;
      ImageView ivPdLensesResult = ViewBindings.findChildViewById(rootView, id);
      if (ivPdLensesResult == null) {
        break missingId;
      }

      id = R.id.l_result_left;
      View lResultLeft = ViewBindings.findChildViewById(rootView, id);
      if (lResultLeft == null) {
        break missingId;
      }
      // The left row is bound as soon as its include is found. A missing child inside it makes the
      // nested bind throw with that child's id, so the right row and the later title lookups are
      // never tried.
      MelriroSdkLensesResultBinding binding_lResultLeft = MelriroSdkLensesResultBinding.bind(lResultLeft);

      id = R.id.l_result_right;
      View lResultRight = ViewBindings.findChildViewById(rootView, id);
      if (lResultRight == null) {
        break missingId;
      }
      // Bound the same way as the left row, against its own include root.
      MelriroSdkLensesResultBinding binding_lResultRight = MelriroSdkLensesResultBinding.bind(lResultRight);

      id = R.id.tv_axis_title;
      GlassesOnTextViewBold tvAxisTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAxisTitle == null) {
        break missingId;
      }

      id = R.id.tv_cyl_title;
      GlassesOnTextViewBold tvCylTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCylTitle == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      GlassesOnTextViewBold tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_pd;
      GlassesOnTextViewRegular tvPd = ViewBindings.findChildViewById(rootView, id);
      if (tvPd == null) {
        break missingId;
      }

      id = R.id.tv_pd_lenses_result_title;
      GlassesOnTextViewRegular tvPdLensesResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPdLensesResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_pd_title;
      GlassesOnTextViewBold tvPdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPdTitle == null) {
        break missingId;
      }

      id = R.id.tv_sph_title;
      GlassesOnTextViewBold tvSphTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSphTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups have succeeded. The cast then requires the layout
      // root to be a ConstraintLayout, and any other root type fails here with a
      // ClassCastException.
      return new MelriroSdkPdLensesResultBinding((ConstraintLayout) rootView, clPdResult,
          clSphCylAxisTitle, cvPdLensesResult, ivPdLensesResult, binding_lResultLeft,
          binding_lResultRight, tvAxisTitle, tvCylTitle, tvEmpty, tvPd, tvPdLensesResultTitle,
          tvPdTitle, tvSphTitle);
    }
    // For example, a layout without tv_pd ends the message with :id/tv_pd. Errors from inside the
    // two rows never reach this line, since the nested bind throws them first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
