/*
 * Ties the loading layout's spinner and title to typed fields. The inflate methods build the
 * layout and pass its root to bind, which looks up both children by id, spinner first, and returns
 * a binding only when both are present; a missing one ends in a NullPointerException carrying that
 * view's resource name.
 */
package com.talrabex.corelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.corelib.R;

/**
 * Binds the native loading view: a spinner and an optional title. GlassesOnLoaderManager shows and
 * hides the same view by its include id, loading_view.
 */
public final class MelriroSdkLoadingViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final GlassesOnTextViewRegular tvLoadingTitle;

  private MelriroSdkLoadingViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbLoading, @NonNull GlassesOnTextViewRegular tvLoadingTitle) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.tvLoadingTitle = tvLoadingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters to the root here; adding the root to
    // the parent happens below, and only when asked.
    View root = inflater.inflate(R.layout.melriro_sdk_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelriroSdkLoadingViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw; the return inside is reached only
    // with both views found.
    missingId: {
      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_loading_title;
      GlassesOnTextViewRegular tvLoadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingTitle == null) {
        break missingId;
      }

      return new MelriroSdkLoadingViewBinding((ConstraintLayout) rootView, pbLoading,
          tvLoadingTitle);
    }
    // getResourceName gives the full name, such as package:id/pb_loading when the spinner is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
