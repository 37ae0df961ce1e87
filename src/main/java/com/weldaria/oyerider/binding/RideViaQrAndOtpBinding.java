/*
 * Binds a screen layout that holds a CameraX preview, QR and OTP sections, several text views and
 * an included toolbar. inflate builds the tree from activity_ride_via_q_r_and_otp and passes the
 * root to bind. bind looks up every id in a fixed order, wraps the toolbar include with
 * ToolbarBinding.bind and passes all found views to the private constructor. The constructor
 * stores the root and the exposed fields. The first id not found raises a NullPointerException
 * naming that id, and later ids are never checked.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;

import com.weldaria.oyerider.R;

public final class RideViaQrAndOtpBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from id btnGetOtp. getOtpText is a separate TextView taken from tvGetOtp.
   */
  @NonNull
  public final Button getOtpButton;

  /**
   * CameraX PreviewView found under id cameraView; the binding only holds the reference, and
   * driving the camera is left to the caller.
   */
  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final ConstraintLayout otpParent;

  @NonNull
  public final ConstraintLayout permissionQrParent;

  @NonNull
  public final ConstraintLayout qrParent;

  @NonNull
  public final ConstraintLayout rideViaQrAndOtpParent;

  @NonNull
  public final ImageView covidLogo;

  @NonNull
  public final ImageView flashIcon;

  @NonNull
  public final NestedScrollView rideViaOtpScrollView;

  /**
   * Nested binding built from the view with id toolbar, not a direct Toolbar reference.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  /**
   * Declared as a plain View and filled from id tvDifferentiator; bind checks no narrower type.
   */
  @NonNull
  public final View differentiatorView;

  @NonNull
  public final TextView getOtpText;

  /**
   * Filled from id tvLookForDriver1, not tvLookForDriver. The constructor receives both, and the
   * tvLookForDriver view arrives under its own parameter name.
   */
  @NonNull
  public final TextView lookForDriverText;

  @NonNull
  public final TextView otpValidityText;

  @NonNull
  public final TextView privateText;

  @NonNull
  public final TextView shareText;

  /**
   * Filled from id viewShareAndPrivate, which bind requires to be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout shareAndPrivateParent;

  /**
   * Arguments are positional. TextView appears eleven times, ConstraintLayout six times counting
   * the root, and ImageView three times, so swapping same-typed arguments in bind still compiles
   * but stores the wrong view.
   */
  private RideViaQrAndOtpBinding(@NonNull ConstraintLayout rootView, @NonNull Button getOtpButton,
      @NonNull PreviewView cameraPreview, @NonNull ConstraintLayout otpParent,
      @NonNull ConstraintLayout permissionQrParent,
      @NonNull ContentLoadingProgressBar pbQrProgress, @NonNull ConstraintLayout qrParent,
      @NonNull ConstraintLayout rideViaQrAndOtpParent, @NonNull ImageView covidLogo,
      @NonNull ImageView flashIcon, @NonNull ImageView rideViaOtpDescription,
      @NonNull NestedScrollView rideViaOtpScrollView, @NonNull ToolbarBinding toolbarLayout,
      @NonNull View divider, @NonNull TextView getOtpText, @NonNull TextView tvLookForDriver,
      @NonNull TextView lookForDriverText, @NonNull TextView otpValidityText,
      @NonNull TextView permissionMsgText, @NonNull TextView privateText,
      @NonNull TextView shareText, @NonNull TextView shareQrCodeText,
      @NonNull TextView shareTheOtpText, @NonNull TextView tvStartRideMsg,
      @NonNull TextView turnOnCameraText, @NonNull ConstraintLayout shareAndPrivateParent) {
    this.rootView = rootView;
    this.getOtpButton = getOtpButton;
    this.cameraPreview = cameraPreview;
    this.otpParent = otpParent;
    this.permissionQrParent = permissionQrParent;
    this.qrParent = qrParent;
    this.rideViaQrAndOtpParent = rideViaQrAndOtpParent;
    this.covidLogo = covidLogo;
    this.flashIcon = flashIcon;
    this.rideViaOtpScrollView = rideViaOtpScrollView;
    this.toolbarLayout = toolbarLayout;
    this.differentiatorView = divider;
    this.getOtpText = getOtpText;
    this.lookForDriverText = lookForDriverText;
    this.otpValidityText = otpValidityText;
    this.privateText = privateText;
    this.shareText = shareText;
    this.shareAndPrivateParent = shareAndPrivateParent;
  }

  /**
   * Returns the same object bind received, cast to ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideViaQrAndOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideViaQrAndOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes parent only a source of layout params; the attach, if wanted,
    // happens next.
    View root = inflater.inflate(R.layout.activity_ride_via_q_r_and_otp, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideViaQrAndOtpBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The block exits by break on the first null lookup; the return at its end is reached only
    // when every id resolved.
    missingId: {
      id = R.id.btnGetOtp;
      Button btnGetOtp = rootView.findViewById(id);
      if (btnGetOtp == null) {
        break missingId;
      }

      id = R.id.cameraView;
      // findViewById is generic and its result is cast to PreviewView here, so a different class
      // under cameraView throws ClassCastException at this assignment.
      PreviewView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.clOtpParent;
      ConstraintLayout clOtpParent = rootView.findViewById(id);
      if (clOtpParent == null) {
        break missingId;
      }

      id = R.id.clPermissionQR;
      ConstraintLayout clPermissionQR = rootView.findViewById(id);
      if (clPermissionQR == null) {
        break missingId;
      }

      // pbQrProgress is checked between clPermissionQR and clQrParent, so it is the one reported
      // if both it and clQrParent are missing.
      id = R.id.pbQrProgress;
      ContentLoadingProgressBar pbQrProgress = rootView.findViewById(id);
      if (pbQrProgress == null) {
        break missingId;
      }

      id = R.id.clQrParent;
      ConstraintLayout clQrParent = rootView.findViewById(id);
      if (clQrParent == null) {
        break missingId;
      }

      id = R.id.clRideViaQRAndOtp;
      ConstraintLayout clRideViaQRAndOtp = rootView.findViewById(id);
      if (clRideViaQRAndOtp == null) {
        break missingId;
      }

      id = R.id.ivCovidLogo;
      ImageView ivCovidLogo = rootView.findViewById(id);
      if (ivCovidLogo == null) {
        break missingId;
      }

      id = R.id.ivFlashIcon;
      ImageView ivFlashIcon = rootView.findViewById(id);
      if (ivFlashIcon == null) {
        break missingId;
      }

      id = R.id.ivRideViaOtpDescription;
      ImageView ivRideViaOtpDescription = rootView.findViewById(id);
      if (ivRideViaOtpDescription == null) {
        break missingId;
      }

      id = R.id.nsvRideViaOtp;
      NestedScrollView nsvRideViaOtp = rootView.findViewById(id);
      if (nsvRideViaOtp == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The id toolbar names an include root, fetched as a View and handed straight to
      // ToolbarBinding.bind.
      View toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Anything ToolbarBinding.bind throws propagates from here before tvDifferentiator and the
      // later text views are checked.
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvDifferentiator;
      View tvDifferentiator = rootView.findViewById(id);
      if (tvDifferentiator == null) {
        break missingId;
      }

      id = R.id.tvGetOtp;
      TextView tvGetOtp = rootView.findViewById(id);
      if (tvGetOtp == null) {
        break missingId;
      }

      id = R.id.tvLookForDriver;
      TextView tvLookForDriver = rootView.findViewById(id);
      if (tvLookForDriver == null) {
        break missingId;
      }

      id = R.id.tvLookForDriver1;
      // tvLookForDriver1 is a distinct id from tvLookForDriver; both must resolve for bind to
      // succeed.
      TextView tvLookForDriver1 = rootView.findViewById(id);
      if (tvLookForDriver1 == null) {
        break missingId;
      }

      id = R.id.tvOtpValidity;
      TextView tvOtpValidity = rootView.findViewById(id);
      if (tvOtpValidity == null) {
        break missingId;
      }

      id = R.id.tvPermissionMsg;
      TextView tvPermissionMsg = rootView.findViewById(id);
      if (tvPermissionMsg == null) {
        break missingId;
      }

      id = R.id.tvPrivate;
      TextView tvPrivate = rootView.findViewById(id);
      if (tvPrivate == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvShareQRCode;
      TextView tvShareQRCode = rootView.findViewById(id);
      if (tvShareQRCode == null) {
        break missingId;
      }

      id = R.id.tvShareTheOtp;
      TextView tvShareTheOtp = rootView.findViewById(id);
      if (tvShareTheOtp == null) {
        break missingId;
      }

      id = R.id.tvStartRideMsg;
      TextView tvStartRideMsg = rootView.findViewById(id);
      if (tvStartRideMsg == null) {
        break missingId;
      }

      id = R.id.tvTurnOnCamera;
      TextView tvTurnOnCamera = rootView.findViewById(id);
      if (tvTurnOnCamera == null) {
        break missingId;
      }

      id = R.id.viewShareAndPrivate;
      // Despite its name, this id must resolve to a ConstraintLayout, or the assignment throws
      // ClassCastException.
      ConstraintLayout viewShareAndPrivate = rootView.findViewById(id);
      if (viewShareAndPrivate == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the root cast requires a
      // ConstraintLayout.
      return new RideViaQrAndOtpBinding((ConstraintLayout) rootView, btnGetOtp, cameraView,
          clOtpParent, clPermissionQR, pbQrProgress, clQrParent, clRideViaQRAndOtp, ivCovidLogo,
          ivFlashIcon, ivRideViaOtpDescription, nsvRideViaOtp, binding_toolbarLayout,
          tvDifferentiator, tvGetOtp, tvLookForDriver, tvLookForDriver1, tvOtpValidity,
          tvPermissionMsg, tvPrivate, tvShare, tvShareQRCode, tvShareTheOtp, tvStartRideMsg,
          tvTurnOnCamera, viewShareAndPrivate);
    }
    // For example, with tvOtpValidity absent, id still holds that id, and the message ends in a
    // name of the form package:id/tvOtpValidity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
