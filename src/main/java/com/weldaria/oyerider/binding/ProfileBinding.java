/*
 * Binds the activity_profile_v2 layout to typed references. That layout has a coordinator root
 * with a collapsing app bar, scrolling content, edit icons and label and value text pairs. inflate
 * creates the tree and passes its root to bind, which resolves each required id in a fixed order
 * and aborts at the first absent one with a NullPointerException carrying the resource name. On
 * success the private constructor keeps the root and the views callers work with, such as the
 * value texts, edit icons, progress bar and profile picture, as public final fields. Nothing is
 * cached or shared between instances, and each bind call does fresh lookups.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weldaria.oyerider.R;

public final class ProfileBinding {
  /**
   * Returned by getRoot; it is the same object bind received, cast to CoordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayout appBarLayout;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final ConstraintLayout constraintLayout;

  /**
   * Like every field here, it is set once and is never null after bind succeeds.
   */
  public final FloatingActionButton fabUpdateProfilePic;

  public final ImageView ivEditAddress;

  public final ImageView ivEditEmergencyContact;

  public final ImageView ivEditMetro;

  public final ImageView ivEditPersonalDetail;

  public final ImageView ivProfilePic;

  public final ProgressBar progressBar;

  public final Toolbar toolbar;

  /**
   * The value text views are the ones kept; their matching label views are checked in bind but
   * have no field.
   */
  public final TextView tvCityValue;

  public final TextView tvEmailValue;

  public final TextView tvEmergencyContact1Name;

  public final TextView tvEmergencyContact2Name;

  public final TextView tvFlatStreetValue;

  public final TextView tvGenderValue;

  public final TextView tvLocalityValue;

  public final TextView tvMobileValue;

  public final TextView tvNearHomeValue;

  public final TextView tvNearOfficeValue;

  /**
   * Receives one argument per id that bind checks, in the same order as the lookups, but stores
   * only the subset declared as fields. Label and icon views must still exist for bind to succeed,
   * yet they cannot be reached from an instance afterwards.
   */
  private ProfileBinding(CoordinatorLayout rootView, AppBarLayout appBarLayout,
      CollapsingToolbarLayout collapsingToolbar,
      ConstraintLayout constraintLayout,
      FloatingActionButton fabUpdateProfilePic, ImageView ivAddress,
      ImageView ivBgGradient, ImageView ivEditAddress,
      ImageView ivEditEmergencyContact, ImageView ivEditMetro,
      ImageView ivEditPersonalDetail, ImageView ivEmergencyContact,
      ImageView ivMetro, ImageView ivPersonalDetailIcon,
      ImageView ivProfilePic, NestedScrollView nestedScrollView,
      ProgressBar progressBar, Toolbar toolbar, TextView tvAddress,
      TextView tvCityLabel, TextView tvCityValue, TextView tvEmailLabel,
      TextView tvEmailValue, TextView tvEmergencyContact1,
      TextView tvEmergencyContact1Name, TextView tvEmergencyContact2,
      TextView tvEmergencyContact2Name, TextView tvEmergenyContactsLabel,
      TextView tvFlatStreetLabel, TextView tvFlatStreetValue,
      TextView tvGender, TextView tvGenderValue,
      TextView tvLocalityLabel, TextView tvLocalityValue,
      TextView tvMetroLabel, TextView tvMobileLabel,
      TextView tvMobileValue, TextView tvNearHomeLabel,
      TextView tvNearHomeValue, TextView tvNearOfficeLabel,
      TextView tvNearOfficeValue, TextView tvPersonalDetails) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.constraintLayout = constraintLayout;
    this.fabUpdateProfilePic = fabUpdateProfilePic;
    this.ivEditAddress = ivEditAddress;
    this.ivEditEmergencyContact = ivEditEmergencyContact;
    this.ivEditMetro = ivEditMetro;
    this.ivEditPersonalDetail = ivEditPersonalDetail;
    this.ivProfilePic = ivProfilePic;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvCityValue = tvCityValue;
    this.tvEmailValue = tvEmailValue;
    this.tvEmergencyContact1Name = tvEmergencyContact1Name;
    this.tvEmergencyContact2Name = tvEmergencyContact2Name;
    this.tvFlatStreetValue = tvFlatStreetValue;
    this.tvGenderValue = tvGenderValue;
    this.tvLocalityValue = tvLocalityValue;
    this.tvMobileValue = tvMobileValue;
    this.tvNearHomeValue = tvNearHomeValue;
    this.tvNearOfficeValue = tvNearOfficeValue;
  }

  /**
   * Use this as the content view after inflate; it is the layout's top-level CoordinatorLayout.
   */
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ProfileBinding inflate(LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is not attached and no layout params
    // from a parent are applied.
    return inflate(inflater, null, false);
  }

  public static ProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is added by hand so the parent
    // sees it only after full inflation, and a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns whatever bind returns, so a layout missing any required id makes inflate throw too.
    return bind(root);
  }

  /**
   * findViewById on the root searches the root and its descendants, so ids may sit at any depth.
   * All lookups run in alphabetical order of id name, from appBarLayout to tvPersonalDetails.
   */
  public static ProfileBinding bind(View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The app bar pieces come first; if appBarLayout and collapsingToolbar are both absent, the
      // message names appBarLayout.
      id = R.id.appBarLayout;
      // A view with this id but a different class fails the cast with ClassCastException rather
      // than producing the missing-view message.
      AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // constraintLayout is a descendant here, not the root; the root is the CoordinatorLayout
      // whose cast happens only at the end.
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.fabUpdateProfilePic;
      FloatingActionButton fabUpdateProfilePic = (FloatingActionButton) rootView.findViewById(id);
      if (fabUpdateProfilePic == null) {
        break missingId;
      }

      // ivAddress and ivBgGradient have no fields but are still required, so removing either from
      // the layout makes bind fail.
      id = R.id.ivAddress;
      ImageView ivAddress = (ImageView) rootView.findViewById(id);
      if (ivAddress == null) {
        break missingId;
      }

      id = R.id.ivBgGradient;
      ImageView ivBgGradient = (ImageView) rootView.findViewById(id);
      if (ivBgGradient == null) {
        break missingId;
      }

      id = R.id.ivEditAddress;
      ImageView ivEditAddress = (ImageView) rootView.findViewById(id);
      if (ivEditAddress == null) {
        break missingId;
      }

      id = R.id.ivEditEmergencyContact;
      ImageView ivEditEmergencyContact = (ImageView) rootView.findViewById(id);
      if (ivEditEmergencyContact == null) {
        break missingId;
      }

      id = R.id.ivEditMetro;
      ImageView ivEditMetro = (ImageView) rootView.findViewById(id);
      if (ivEditMetro == null) {
        break missingId;
      }

      id = R.id.ivEditPersonalDetail;
      ImageView ivEditPersonalDetail = (ImageView) rootView.findViewById(id);
      if (ivEditPersonalDetail == null) {
        break missingId;
      }

      id = R.id.ivEmergencyContact;
      ImageView ivEmergencyContact = (ImageView) rootView.findViewById(id);
      if (ivEmergencyContact == null) {
        break missingId;
      }

      // Order decides which id is reported: if both ivMetro and toolbar are absent, ivMetro is
      // reported because it is checked earlier.
      id = R.id.ivMetro;
      ImageView ivMetro = (ImageView) rootView.findViewById(id);
      if (ivMetro == null) {
        break missingId;
      }

      id = R.id.ivPersonalDetailIcon;
      ImageView ivPersonalDetailIcon = (ImageView) rootView.findViewById(id);
      if (ivPersonalDetailIcon == null) {
        break missingId;
      }

      id = R.id.ivProfilePic;
      ImageView ivProfilePic = (ImageView) rootView.findViewById(id);
      if (ivProfilePic == null) {
        break missingId;
      }

      // nestedScrollView has no field, yet changing its id in the layout still breaks bind.
      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = (NestedScrollView) rootView.findViewById(id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // The toolbar cast below is to the AppCompat Toolbar, so a framework android.widget.Toolbar
      // under that id fails with ClassCastException.
      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Label and value text views are each required separately; a layout with tvCityValue but no
      // tvCityLabel still fails, naming tvCityLabel.
      id = R.id.tvAddress;
      TextView tvAddress = (TextView) rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvCityLabel;
      TextView tvCityLabel = (TextView) rootView.findViewById(id);
      if (tvCityLabel == null) {
        break missingId;
      }

      id = R.id.tvCityValue;
      TextView tvCityValue = (TextView) rootView.findViewById(id);
      if (tvCityValue == null) {
        break missingId;
      }

      id = R.id.tvEmailLabel;
      TextView tvEmailLabel = (TextView) rootView.findViewById(id);
      if (tvEmailLabel == null) {
        break missingId;
      }

      id = R.id.tvEmailValue;
      TextView tvEmailValue = (TextView) rootView.findViewById(id);
      if (tvEmailValue == null) {
        break missingId;
      }

      // Emergency contact views come in pairs, contact 1 then contact 2, and all four are
      // required.
      id = R.id.tvEmergencyContact1;
      TextView tvEmergencyContact1 = (TextView) rootView.findViewById(id);
      if (tvEmergencyContact1 == null) {
        break missingId;
      }

      id = R.id.tvEmergencyContact1Name;
      TextView tvEmergencyContact1Name = (TextView) rootView.findViewById(id);
      if (tvEmergencyContact1Name == null) {
        break missingId;
      }

      id = R.id.tvEmergencyContact2;
      TextView tvEmergencyContact2 = (TextView) rootView.findViewById(id);
      if (tvEmergencyContact2 == null) {
        break missingId;
      }

      id = R.id.tvEmergencyContact2Name;
      TextView tvEmergencyContact2Name = (TextView) rootView.findViewById(id);
      if (tvEmergencyContact2Name == null) {
        break missingId;
      }

      id = R.id.tvEmergenyContactsLabel;
      TextView tvEmergenyContactsLabel = (TextView) rootView.findViewById(id);
      if (tvEmergenyContactsLabel == null) {
        break missingId;
      }

      id = R.id.tvFlatStreetLabel;
      TextView tvFlatStreetLabel = (TextView) rootView.findViewById(id);
      if (tvFlatStreetLabel == null) {
        break missingId;
      }

      id = R.id.tvFlatStreetValue;
      TextView tvFlatStreetValue = (TextView) rootView.findViewById(id);
      if (tvFlatStreetValue == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = (TextView) rootView.findViewById(id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvGenderValue;
      TextView tvGenderValue = (TextView) rootView.findViewById(id);
      if (tvGenderValue == null) {
        break missingId;
      }

      id = R.id.tvLocalityLabel;
      TextView tvLocalityLabel = (TextView) rootView.findViewById(id);
      if (tvLocalityLabel == null) {
        break missingId;
      }

      id = R.id.tvLocalityValue;
      TextView tvLocalityValue = (TextView) rootView.findViewById(id);
      if (tvLocalityValue == null) {
        break missingId;
      }

      id = R.id.tvMetroLabel;
      TextView tvMetroLabel = (TextView) rootView.findViewById(id);
      if (tvMetroLabel == null) {
        break missingId;
      }

      id = R.id.tvMobileLabel;
      TextView tvMobileLabel = (TextView) rootView.findViewById(id);
      if (tvMobileLabel == null) {
        break missingId;
      }

      id = R.id.tvMobileValue;
      TextView tvMobileValue = (TextView) rootView.findViewById(id);
      if (tvMobileValue == null) {
        break missingId;
      }

      id = R.id.tvNearHomeLabel;
      TextView tvNearHomeLabel = (TextView) rootView.findViewById(id);
      if (tvNearHomeLabel == null) {
        break missingId;
      }

      id = R.id.tvNearHomeValue;
      TextView tvNearHomeValue = (TextView) rootView.findViewById(id);
      if (tvNearHomeValue == null) {
        break missingId;
      }

      id = R.id.tvNearOfficeLabel;
      TextView tvNearOfficeLabel = (TextView) rootView.findViewById(id);
      if (tvNearOfficeLabel == null) {
        break missingId;
      }

      id = R.id.tvNearOfficeValue;
      TextView tvNearOfficeValue = (TextView) rootView.findViewById(id);
      if (tvNearOfficeValue == null) {
        break missingId;
      }

      // Last lookup, so it is reported only when every earlier id is present.
      id = R.id.tvPersonalDetails;
      TextView tvPersonalDetails = (TextView) rootView.findViewById(id);
      if (tvPersonalDetails == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. A layout whose top element is not a
      // CoordinatorLayout still fails here with ClassCastException, even though every child was
      // found.
      return new ProfileBinding((CoordinatorLayout) rootView, appBarLayout, collapsingToolbar,
          constraintLayout, fabUpdateProfilePic, ivAddress, ivBgGradient, ivEditAddress,
          ivEditEmergencyContact, ivEditMetro, ivEditPersonalDetail, ivEmergencyContact, ivMetro,
          ivPersonalDetailIcon, ivProfilePic, nestedScrollView, progressBar, toolbar, tvAddress,
          tvCityLabel, tvCityValue, tvEmailLabel, tvEmailValue, tvEmergencyContact1,
          tvEmergencyContact1Name, tvEmergencyContact2, tvEmergencyContact2Name,
          tvEmergenyContactsLabel, tvFlatStreetLabel, tvFlatStreetValue, tvGender, tvGenderValue,
          tvLocalityLabel, tvLocalityValue, tvMetroLabel, tvMobileLabel, tvMobileValue,
          tvNearHomeLabel, tvNearHomeValue, tvNearOfficeLabel, tvNearOfficeValue,
          tvPersonalDetails);
    }
    // This is reached only through a break. getResourceName gives the full resource name, for
    // example "com.weldaria.oyerider:id/toolbar" when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so it propagates through inflate to whatever code builds
    // this screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
