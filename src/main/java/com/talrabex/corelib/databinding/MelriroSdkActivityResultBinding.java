/*
 * Binds the result activity's layout, in which three children are included layouts with bindings
 * of their own. inflate builds the tree detached, optionally attaches it, and calls bind. bind
 * finds each child by id in order; for an include, it finds the included root as a plain View and
 * passes it to that layout's bind. A missing id at either level ends in a NullPointerException. A
 * direct child is reported through this bind's message, an inner child through the nested bind's
 * message.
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
import com.talrabex.corelib.R;

/**
 * View binding for melriro_sdk_activity_result. Three fields are bindings of included layouts
 * rather than plain views.
 */
public final class MelriroSdkActivityResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cResultContainer;

  @NonNull
  public final ImageView ivBanner;

  /**
   * The nested binding's getRoot is the included view found under l_pd_lenses_result; its children
   * are reached through its own fields.
   */
  @NonNull
  public final MelriroSdkPdLensesResultBinding lPdLensesResult;

  @NonNull
  public final MelriroSdkPdResultBinding lPdResult;

  @NonNull
  public final MelriroSdkMenuLayoutBinding menu;

  @NonNull
  public final GlassesOnTextViewBold tvMainTitle;

  private MelriroSdkActivityResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cResultContainer, @NonNull ImageView ivBanner,
      @NonNull MelriroSdkPdLensesResultBinding lPdLensesResult,
      @NonNull MelriroSdkPdResultBinding lPdResult,
      @NonNull MelriroSdkMenuLayoutBinding menu,
      @NonNull GlassesOnTextViewBold tvMainTitle) {
    this.rootView = rootView;
    this.cResultContainer = cResultContainer;
    this.ivBanner = ivBanner;
    this.lPdLensesResult = lPdLensesResult;
    this.lPdResult = lPdResult;
    this.menu = menu;
    this.tvMainTitle = tvMainTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroSdkActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroSdkActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.melriro_sdk_activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MelriroSdkActivityResultBinding bind(@NonNull View rootView) {
    int id;
    // On any break, control reaches the exception below with id still naming the lookup that
    // failed.
    missingId: {
      id = R.id.c_result_container;
      ConstraintLayout cResultContainer = ViewBindings.findChildViewById(rootView, id);
      if (cResultContainer == null) {
        break missingId;
      }

      id = R.id.iv_banner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.l_pd_lenses_result;
      // Found as a plain View, because its type is checked by the nested bind. The include's id
      // must be on the included root for this lookup to find it.
      View lPdLensesResult = ViewBindings.findChildViewById(rootView, id);
      if (lPdLensesResult == null) {
        break missingId;
      }
      // Can throw its own NullPointerException if a view inside the included layout is missing,
      // which ends this bind before tv_main_title is checked.
      MelriroSdkPdLensesResultBinding bindingLPdLensesResult = MelriroSdkPdLensesResultBinding.bind(lPdLensesResult);

      id = R.id.l_pd_result;
      View lPdResult = ViewBindings.findChildViewById(rootView, id);
      if (lPdResult == null) {
        break missingId;
      }
      MelriroSdkPdResultBinding bindingLPdResult = MelriroSdkPdResultBinding.bind(lPdResult);

      // The included menu is bound the same way, through MelriroSdkMenuLayoutBinding.bind.
      id = R.id.menu;
      View menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }
      MelriroSdkMenuLayoutBinding bindingMenu = MelriroSdkMenuLayoutBinding.bind(menu);

      id = R.id.tv_main_title;
      GlassesOnTextViewBold tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new MelriroSdkActivityResultBinding((ConstraintLayout) rootView, cResultContainer,
          ivBanner, bindingLPdLensesResult, bindingLPdResult, bindingMenu, tvMainTitle);
    }
    // Reached only on a break in this method; errors from the nested binds propagate directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
