/*
 * Binds the about screen's layout to typed view references. inflate builds the view tree from
 * melriro_activity_about without attaching it, optionally adds it to a parent, and passes it to
 * bind. bind looks up each required child by id in a fixed order and builds the binding only when
 * all are found. The first id not found stops the lookup with a NullPointerException naming that
 * resource. Callers use getRoot as the content view and the public fields for the children.
 */
package com.talrabex.corelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrabex.commons.ui.views.GlassesOnTextViewBold;
import com.talrabex.commons.ui.views.GlassesOnTextViewRegular;
import com.talrabex.corelib.R;

/**
 * View binding for the melriro_activity_about layout. It holds the root LinearLayout and every
 * required child view, all non-null once bound.
 */
public final class MelriroActivityAboutBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child here that is not a text view.
   */
  @NonNull
  public final RelativeLayout rlPoweredBy;

  @NonNull
  public final GlassesOnTextViewRegular tvAboutDesc;

  /**
   * Each field's declared class must match the class of the view in the XML. The lookup result is
   * cast to the local's type on assignment, so a mismatch throws ClassCastException inside bind.
   */
  @NonNull
  public final GlassesOnTextViewBold tvAboutTitle;

  @NonNull
  public final GlassesOnTextViewBold tvAuthorized;

  @NonNull
  public final GlassesOnTextViewRegular tvAuthorizedText;

  @NonNull
  public final GlassesOnTextViewBold tvManufacturer;

  @NonNull
  public final GlassesOnTextViewRegular tvManufacturerName;

  @NonNull
  public final GlassesOnTextViewRegular tvManufacturerPlace;

  @NonNull
  public final GlassesOnTextViewRegular tvPoweredBy;

  @NonNull
  public final GlassesOnTextViewRegular tvPrivacy;

  @NonNull
  public final GlassesOnTextViewBold tvProtectedBy;

  @NonNull
  public final GlassesOnTextViewRegular tvProtectedByText;

  @NonNull
  public final GlassesOnTextViewRegular tvTerms;

  @NonNull
  public final GlassesOnTextViewBold tvUdiDi;

  @NonNull
  public final GlassesOnTextViewRegular tvVersion;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private MelriroActivityAboutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlPoweredBy, @NonNull GlassesOnTextViewRegular tvAboutDesc,
      @NonNull GlassesOnTextViewBold tvAboutTitle, @NonNull GlassesOnTextViewBold tvAuthorized,
      @NonNull GlassesOnTextViewRegular tvAuthorizedText,
      @NonNull GlassesOnTextViewBold tvManufacturer,
      @NonNull GlassesOnTextViewRegular tvManufacturerName,
      @NonNull GlassesOnTextViewRegular tvManufacturerPlace,
      @NonNull GlassesOnTextViewRegular tvPoweredBy,
      @NonNull GlassesOnTextViewRegular tvPrivacy, @NonNull GlassesOnTextViewBold tvProtectedBy,
      @NonNull GlassesOnTextViewRegular tvProtectedByText,
      @NonNull GlassesOnTextViewRegular tvTerms, @NonNull GlassesOnTextViewBold tvUdiDi,
      @NonNull GlassesOnTextViewRegular tvVersion) {
    this.rootView = rootView;
    this.rlPoweredBy = rlPoweredBy;
    this.tvAboutDesc = tvAboutDesc;
    this.tvAboutTitle = tvAboutTitle;
    this.tvAuthorized = tvAuthorized;
    this.tvAuthorizedText = tvAuthorizedText;
    this.tvManufacturer = tvManufacturer;
    this.tvManufacturerName = tvManufacturerName;
    this.tvManufacturerPlace = tvManufacturerPlace;
    this.tvPoweredBy = tvPoweredBy;
    this.tvPrivacy = tvPrivacy;
    this.tvProtectedBy = tvProtectedBy;
    this.tvProtectedByText = tvProtectedByText;
    this.tvTerms = tvTerms;
    this.tvUdiDi = tvUdiDi;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MelriroActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_* attributes have no container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MelriroActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; adding is done
    // below. attachToParent true requires a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.melriro_activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the view is attached, so a missing child throws while the root is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static MelriroActivityAboutBinding bind(@NonNull View rootView) {
    // Always set to the id being looked up, so after a break it names the view that was not found.
    int id;
    // A failed lookup breaks out of this block, skipping the return, and reaches the exception
    // below. Success returns from inside the block.
    missingId: {
      id = R.id.rl_powered_by;
      // Returns null when no view with this id exists under rootView. Checks run in this order, so
      // if both tv_terms and tv_version are missing, tv_terms is reported.
      RelativeLayout rlPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (rlPoweredBy == null) {
        break missingId;
      }

      id = R.id.tv_about_desc;
      GlassesOnTextViewRegular tvAboutDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutDesc == null) {
        break missingId;
      }

      id = R.id.tv_about_title;
      GlassesOnTextViewBold tvAboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutTitle == null) {
        break missingId;
      }

      id = R.id.tv_authorized;
      GlassesOnTextViewBold tvAuthorized = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorized == null) {
        break missingId;
      }

      id = R.id.tv_authorized_text;
      GlassesOnTextViewRegular tvAuthorizedText = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorizedText == null) {
        break missingId;
      }

      id = R.id.tv_manufacturer;
      GlassesOnTextViewBold tvManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (tvManufacturer == null) {
        break missingId;
      }

      id = R.id.tv_manufacturer_name;
      GlassesOnTextViewRegular tvManufacturerName = ViewBindings.findChildViewById(rootView, id);
      if (tvManufacturerName == null) {
        break missingId;
      }

      id = R.id.tv_manufacturer_place;
      GlassesOnTextViewRegular tvManufacturerPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvManufacturerPlace == null) {
        break missingId;
      }

      id = R.id.tv_powered_by;
      GlassesOnTextViewRegular tvPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (tvPoweredBy == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      GlassesOnTextViewRegular tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_protected_by;
      GlassesOnTextViewBold tvProtectedBy = ViewBindings.findChildViewById(rootView, id);
      if (tvProtectedBy == null) {
        break missingId;
      }

      id = R.id.tv_protected_by_text;
      GlassesOnTextViewRegular tvProtectedByText = ViewBindings.findChildViewById(rootView, id);
      if (tvProtectedByText == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      GlassesOnTextViewRegular tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.tv_udi_di;
      GlassesOnTextViewBold tvUdiDi = ViewBindings.findChildViewById(rootView, id);
      if (tvUdiDi == null) {
        break missingId;
      }

      id = R.id.tv_version;
      GlassesOnTextViewRegular tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root class throws
      // ClassCastException here.
      return new MelriroActivityAboutBinding((LinearLayout) rootView, rlPoweredBy, tvAboutDesc,
          tvAboutTitle, tvAuthorized, tvAuthorizedText, tvManufacturer, tvManufacturerName,
          tvManufacturerPlace, tvPoweredBy, tvPrivacy, tvProtectedBy, tvProtectedByText, tvTerms,
          tvUdiDi, tvVersion);
    }
    // Turns the numeric id into its full resource name, in the form package:id/entry, so the
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time instead of later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
