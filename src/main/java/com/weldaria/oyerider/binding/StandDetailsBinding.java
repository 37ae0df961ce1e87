/*
 * Binds the stand details layout: stand name, address and distance texts, a confirm button and a
 * directions image, along with pin images, labels and a line image that must also be present. bind
 * finds every required child in a fixed order and breaks out at the first absent one to throw an
 * error that names it. Otherwise it builds the binding around the ConstraintLayout root. Only bind
 * creates instances, and getRoot returns that root.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class StandDetailsBinding {
  private final ConstraintLayout rootView;

  public final Button btnConfirmStandDetails;

  /**
   * Declared as an ImageView despite the btn prefix, so it offers ImageView methods, not Button
   * ones.
   */
  public final ImageView btnGetDirectionsStandDetails;

  public final TextView tvDistanceStandDetails;

  public final TextView tvStandAddressStandDetails;

  public final TextView tvStandNameStandDetails;

  private StandDetailsBinding(ConstraintLayout rootView,
      Button btnConfirmStandDetails, ImageView btnGetDirectionsStandDetails,
      ConstraintLayout clDistanceParent, ImageView ivEndPinStandDetails,
      ImageView ivStartPinStandDetails, TextView tvDistanceStandDetails,
      TextView tvOyeStandLabel, TextView tvStandAddressStandDetails,
      TextView tvStandNameStandDetails, TextView tvYouAreHereLabel,
      ImageView viewGreyedLine) {
    this.rootView = rootView;
    this.btnConfirmStandDetails = btnConfirmStandDetails;
    this.btnGetDirectionsStandDetails = btnGetDirectionsStandDetails;
    this.tvDistanceStandDetails = tvDistanceStandDetails;
    this.tvStandAddressStandDetails = tvStandAddressStandDetails;
    this.tvStandNameStandDetails = tvStandNameStandDetails;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the layout's ConstraintLayout root; the cast comes only after all eleven
   * lookups succeed.
   */
  public static StandDetailsBinding bind(View rootView) {
    int id;
    // Each break skips the return and lands on the throw, with id naming the view just searched
    // for. For example, if clDistanceParent is absent, id is R.id.clDistanceParent when the break
    // runs, and the later lookups never execute.
    missingId: {
      id = R.id.btnConfirmStandDetails;
      Button btnConfirmStandDetails = rootView.findViewById(id);
      if (btnConfirmStandDetails == null) {
        break missingId;
      }

      id = R.id.btnGetDirectionsStandDetails;
      ImageView btnGetDirectionsStandDetails = rootView.findViewById(id);
      if (btnGetDirectionsStandDetails == null) {
        break missingId;
      }

      id = R.id.clDistanceParent;
      ConstraintLayout clDistanceParent = rootView.findViewById(id);
      if (clDistanceParent == null) {
        break missingId;
      }

      id = R.id.ivEndPinStandDetails;
      ImageView ivEndPinStandDetails = rootView.findViewById(id);
      if (ivEndPinStandDetails == null) {
        break missingId;
      }

      id = R.id.ivStartPinStandDetails;
      ImageView ivStartPinStandDetails = rootView.findViewById(id);
      if (ivStartPinStandDetails == null) {
        break missingId;
      }

      id = R.id.tvDistanceStandDetails;
      TextView tvDistanceStandDetails = rootView.findViewById(id);
      if (tvDistanceStandDetails == null) {
        break missingId;
      }

      id = R.id.tvOyeStandLabel;
      TextView tvOyeStandLabel = rootView.findViewById(id);
      if (tvOyeStandLabel == null) {
        break missingId;
      }

      id = R.id.tvStandAddressStandDetails;
      TextView tvStandAddressStandDetails = rootView.findViewById(id);
      if (tvStandAddressStandDetails == null) {
        break missingId;
      }

      id = R.id.tvStandNameStandDetails;
      TextView tvStandNameStandDetails = rootView.findViewById(id);
      if (tvStandNameStandDetails == null) {
        break missingId;
      }

      id = R.id.tvYouAreHereLabel;
      TextView tvYouAreHereLabel = rootView.findViewById(id);
      if (tvYouAreHereLabel == null) {
        break missingId;
      }

      // findViewById's result is cast to the declared type on assignment, so a view with this ID
      // that is of another class throws ClassCastException rather than breaking out.
      id = R.id.viewGreyedLine;
      ImageView viewGreyedLine = rootView.findViewById(id);
      if (viewGreyedLine == null) {
        break missingId;
      }

      return new StandDetailsBinding((ConstraintLayout) rootView, btnConfirmStandDetails,
          btnGetDirectionsStandDetails, clDistanceParent, ivEndPinStandDetails,
          ivStartPinStandDetails, tvDistanceStandDetails, tvOyeStandLabel,
          tvStandAddressStandDetails, tvStandNameStandDetails, tvYouAreHereLabel, viewGreyedLine);
    }
    // Converts the ID to its resource name so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
