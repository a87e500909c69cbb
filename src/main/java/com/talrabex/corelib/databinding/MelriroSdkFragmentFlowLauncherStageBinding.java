/*
 * Ties the three child views of a flow-launcher stage row to typed fields so callers reach them
 * without lookups. Both inflate methods build the layout and hand its root to bind, which finds
 * each child by id in turn and builds the binding only when all three exist; otherwise it throws,
 * naming the first id it failed to find. getRoot returns that same root.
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

import com.talrabex.commons.ui.views.GlassesOnTextViewBold;
import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.corelib.R;

/**
 * Binds one stage row of the flow launcher (icon, title, subtitle). The flow launcher includes this
 * layout four times, so each bind looks only inside the included root it is given.
 */
public final class MelriroSdkFragmentFlowLauncherStageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final GlassesOnTextViewBold tvTitle;

  @NonNull
  public final GlassesOnTextViewRegular tvSubtitle;

  /**
   * Private: only bind calls it, and only after every view was found, so the non-null fields hold.
   */
  private MelriroSdkFragmentFlowLauncherStageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull GlassesOnTextViewBold tvTitle,
      @NonNull GlassesOnTextViewRegular tvSubtitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkFragmentFlowLauncherStageBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkFragmentFlowLauncherStageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so inflate returns the row's own root rather than the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.melriro_sdk_fragment_flow_launcher_stage, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelriroSdkFragmentFlowLauncherStageBinding bind(@NonNull View rootView) {
    // id keeps the id last looked up, so after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      GlassesOnTextViewBold tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      GlassesOnTextViewRegular tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given is not a ConstraintLayout.
      return new MelriroSdkFragmentFlowLauncherStageBinding((ConstraintLayout) rootView, ivIcon,
          tvTitle, tvSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
