/*
 * Binds the layout_ride_activity view tree: bind looks up every required child by id, wraps two
 * included sub-layouts in their own binding classes, and hands all results to a private
 * constructor that assigns the public final fields. Both inflate overloads build the tree from the
 * layout resource, optionally attach it to a parent and then funnel into bind, so every entry
 * point shares one validation path. The object holds no state besides these references, each set
 * once at construction. A missing view or a root of the wrong type ends the call with an exception
 * rather than a partly filled binding.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.weldaria.oyerider.R;

public final class RideActivityBinding {
  /**
   * Private, so only getRoot exposes it; bind casts the given root to RelativeLayout before it is
   * stored, so it never holds another layout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clPaymentDetails;

  /**
   * Holds the view found under the clRatingCardDetails id; the field drops the cl prefix, so
   * search the layout by the id name, not the field name.
   */
  @NonNull
  public final ConstraintLayout ratingCardDetails;

  /**
   * A nested binding, not a View: the included layout's children are reached through its own
   * fields, and its root was found under the clThanksForRating id.
   */
  @NonNull
  public final LayoutThanksForRideRatingBinding thanksForRating;

  /**
   * Also a nested binding, built from the view under the clWhatWentWrong id; that included
   * layout's children are reached only through RatingBinding's own fields.
   */
  @NonNull
  public final RatingBinding whatWentWrong;

  /**
   * A ConstraintLayout Group, found under the groupRideCompleted id; setting its visibility
   * applies to every view it references, so toggling this one field shows or hides all of them
   * together.
   */
  @NonNull
  public final Group rideCompletedGroup;

  @NonNull
  public final ImageView imageRideCompletedDistance;

  @NonNull
  public final ImageView imageRideCompletedHike;

  @NonNull
  public final ImageView imageRideCompletedSeat;

  @NonNull
  public final ImageView ivRideDetailsDistance;

  @NonNull
  public final ImageView ivRideDetailsFarePerKm;

  @NonNull
  public final ImageView ivRideDetailsTime;

  @NonNull
  public final ImageView ivRideDetailsVia;

  @NonNull
  public final ImageView ivZigzag;

  /**
   * Filled from the view under the llCardData id; the field name differs from the id, so edit the
   * layout by the id.
   */
  @NonNull
  public final LinearLayout cardDataLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAmountToBePaid;

  @NonNull
  public final TextView tvCallSupport;

  @NonNull
  public final TextView tvCardIdentifier;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCrnValue;

  @NonNull
  public final TextView tvDistanceValue;

  @NonNull
  public final TextView tvEndAddress;

  @NonNull
  public final TextView tvEndTime;

  /**
   * Comes from the tvEndTimeExtra id; like noOfSeatsValue and rideStatusTwo below, the field name
   * omits the tv prefix of its id.
   */
  @NonNull
  public final TextView endTimeExtra;

  @NonNull
  public final TextView noOfSeatsValue;

  @NonNull
  public final TextView tvRideStatusOne;

  @NonNull
  public final TextView rideStatusTwo;

  @NonNull
  public final TextView tvRideViaValue;

  @NonNull
  public final TextView tvStartAddress;

  @NonNull
  public final TextView tvStartDateValue;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvSupport;

  @NonNull
  public final TextView tvTimeValue;

  @NonNull
  public final TextView tvVehicleTypeValue;

  @NonNull
  public final TextView tvYouSavedAmount;

  /**
   * Typed only as View, so just View methods such as setVisibility are available without a cast.
   */
  @NonNull
  public final View viewBelowSupport;

  @NonNull
  public final ImageView rideCompletedIcon1;

  @NonNull
  public final ImageView rideDetailIcon2;

  @NonNull
  public final ImageView rideDetailIcon1;

  @NonNull
  public final ImageView rideDetailIcon4;

  @NonNull
  public final ImageView rideDetailIcon3;

  @NonNull
  public final ImageView rideCompletedIcon3;

  @NonNull
  public final ImageView rideCompletedIcon2;

  /**
   * Called only from bind, after every argument was checked non-null, so it performs no checks of
   * its own. Many parameters share a type, TextView and ImageView above all, so a swapped argument
   * in the call still compiles and silently binds the wrong view. Keep the call in bind in exactly
   * this parameter order.
   */
  private RideActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clPaymentDetails, @NonNull ConstraintLayout clRatingCardDetails,
      @NonNull ConstraintLayout clRatingCardParent, @NonNull ConstraintLayout clSavedForRide,
      @NonNull LayoutThanksForRideRatingBinding clThanksForRating,
      @NonNull RatingBinding clWhatWentWrong, @NonNull CardView cvDistanceAndTime,
      @NonNull Group groupRideCompleted, @NonNull ImageView imageRideCompletedDistance,
      @NonNull ImageView imageRideCompletedHike, @NonNull ImageView imageRideCompletedSeat,
      @NonNull ImageView imageRideCompletedTime, @NonNull ImageView ivGreenTickSaved,
      @NonNull ImageView ivRideDetailsDistance, @NonNull ImageView ivRideDetailsFarePerKm,
      @NonNull ImageView ivRedCircle, @NonNull ImageView ivRideDetailsTime,
      @NonNull ImageView ivRideDetailsVia, @NonNull ImageView ivZigzag,
      @NonNull Guideline leftGuideline, @NonNull LinearLayout llCardData,
      @NonNull Guideline rightGuideline, @NonNull ScrollView scrollView,
      @NonNull TextView tAmountToBePaidLabel, @NonNull Toolbar toolbar,
      @NonNull TextView tvAmountToBePaid, @NonNull TextView tvCallSupport,
      @NonNull TextView tvCardIdentifier, @NonNull TextView tvCardName, @NonNull TextView tvCrnLabel,
      @NonNull TextView tvCrnValue, @NonNull TextView tvDateLabel,
      @NonNull TextView tvDistanceLabel, @NonNull TextView tvDistanceValue,
      @NonNull TextView tvDropLocationLabel, @NonNull TextView tvEndAddress,
      @NonNull TextView tvEndTime, @NonNull TextView tvEndTimeExtra, @NonNull TextView tvNoOfSeats,
      @NonNull TextView tvNoOfSeatsValue, @NonNull TextView tvPickupLocationLabel,
      @NonNull TextView tvRideStatusOne, @NonNull TextView tvRideStatusTwo,
      @NonNull TextView tvRideVia, @NonNull TextView tvRideViaValue, @NonNull TextView tvRsLabel,
      @NonNull TextView tvStartAddress, @NonNull TextView tvStartDateValue,
      @NonNull TextView tvStartTime, @NonNull TextView tvSupport, @NonNull TextView tvTimeLabel,
      @NonNull TextView tvTimeValue, @NonNull TextView tvVehicleType,
      @NonNull TextView tvVehicleTypeValue, @NonNull TextView tvYouSavedAmount,
      @NonNull TextView tvYouSavedLabel, @NonNull View viewAfterDistance,
      @NonNull View viewAfterNoOfSeats, @NonNull View viewAfterVehicleType,
      @NonNull View viewBelowCustomerName, @NonNull View viewBelowDistance,
      @NonNull View viewBelowRideRating, @NonNull View viewBelowSupport,
      @NonNull View viewBetweenGreenAndRed, @NonNull View viewSeperatorBelowDestination,
      @NonNull View viewSeperatorBelowVehicleType, @NonNull ImageView ivDriverPic,
      @NonNull ImageView ivPaymentMode, @NonNull ImageView ivRatingStar1,
      @NonNull ImageView ivRatingStar2, @NonNull ImageView ivRatingStar3,
      @NonNull ImageView ivRatingStar4, @NonNull ImageView ivRatingStar5) {
    this.rootView = rootView;
    this.clPaymentDetails = clPaymentDetails;
    this.ratingCardDetails = clRatingCardDetails;
    this.thanksForRating = clThanksForRating;
    this.whatWentWrong = clWhatWentWrong;
    this.rideCompletedGroup = groupRideCompleted;
    this.imageRideCompletedDistance = imageRideCompletedDistance;
    this.imageRideCompletedHike = imageRideCompletedHike;
    this.imageRideCompletedSeat = imageRideCompletedSeat;
    this.ivRideDetailsDistance = ivRideDetailsDistance;
    this.ivRideDetailsFarePerKm = ivRideDetailsFarePerKm;
    this.ivRideDetailsTime = ivRideDetailsTime;
    this.ivRideDetailsVia = ivRideDetailsVia;
    this.ivZigzag = ivZigzag;
    this.cardDataLayout = llCardData;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tvAmountToBePaid = tvAmountToBePaid;
    this.tvCallSupport = tvCallSupport;
    this.tvCardIdentifier = tvCardIdentifier;
    this.tvCardName = tvCardName;
    this.tvCrnValue = tvCrnValue;
    this.tvDistanceValue = tvDistanceValue;
    this.tvEndAddress = tvEndAddress;
    this.tvEndTime = tvEndTime;
    this.endTimeExtra = tvEndTimeExtra;
    this.noOfSeatsValue = tvNoOfSeatsValue;
    this.tvRideStatusOne = tvRideStatusOne;
    this.rideStatusTwo = tvRideStatusTwo;
    this.tvRideViaValue = tvRideViaValue;
    this.tvStartAddress = tvStartAddress;
    this.tvStartDateValue = tvStartDateValue;
    this.tvStartTime = tvStartTime;
    this.tvSupport = tvSupport;
    this.tvTimeValue = tvTimeValue;
    this.tvVehicleTypeValue = tvVehicleTypeValue;
    this.tvYouSavedAmount = tvYouSavedAmount;
    this.viewBelowSupport = viewBelowSupport;
    this.rideCompletedIcon1 = ivDriverPic;
    this.rideDetailIcon2 = ivPaymentMode;
    this.rideDetailIcon1 = ivRatingStar1;
    this.rideDetailIcon4 = ivRatingStar2;
    this.rideDetailIcon3 = ivRatingStar3;
    this.rideCompletedIcon3 = ivRatingStar4;
    this.rideCompletedIcon2 = ivRatingStar5;
  }

  /**
   * Returns the stored root, the same instance bind received.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout's own top view rather than
    // the parent; the parent is passed only so the root's layout params are built for that
    // container, and attaching is done below.
    View root = inflater.inflate(R.layout.layout_ride_activity, parent, false);
    // Precondition: when attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups happen in bind, so inflating and binding an existing tree fail the same way when
    // the layout lacks an id.
    return bind(root);
  }

  @NonNull
  public static RideActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id so that the error can name it.
    int id;
    missingId: {
      // clPaymentDetails is checked first, so when several ids are missing it is the one named in
      // the error.
      id = R.id.clPaymentDetails;
      // findViewById casts to the declared type at this assignment; if the layout puts this id on
      // another widget type, the call fails with ClassCastException rather than the missing-view
      // error.
      ConstraintLayout clPaymentDetails = rootView.findViewById(id);
      if (clPaymentDetails == null) {
        break missingId;
      }

      // findViewById searches rootView and its descendants and returns the first match, so if an
      // id appears twice in the tree, the earlier view in search order wins and the other is never
      // bound.
      id = R.id.clRatingCardDetails;
      ConstraintLayout clRatingCardDetails = rootView.findViewById(id);
      if (clRatingCardDetails == null) {
        break missingId;
      }

      id = R.id.clRatingCardParent;
      ConstraintLayout clRatingCardParent = rootView.findViewById(id);
      if (clRatingCardParent == null) {
        break missingId;
      }

      id = R.id.clSavedForRide;
      ConstraintLayout clSavedForRide = rootView.findViewById(id);
      if (clSavedForRide == null) {
        break missingId;
      }

      id = R.id.clThanksForRating;
      // The included layout's root is fetched as a plain View; its concrete type is a matter for
      // the nested binding class, not this one.
      View clThanksForRating = rootView.findViewById(id);
      if (clThanksForRating == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children; anything it throws is not
      // caught here and ends this method before later ids are looked up.
      LayoutThanksForRideRatingBinding binding_clThanksForRating = LayoutThanksForRideRatingBinding.bind(clThanksForRating);

      id = R.id.clWhatWentWrong;
      // Same pattern as the block above: find the include's root by id, require it, then let the
      // nested class bind its contents.
      View clWhatWentWrong = rootView.findViewById(id);
      if (clWhatWentWrong == null) {
        break missingId;
      }
      // The nested binding is passed to the constructor in place of the raw view found above.
      RatingBinding binding_clWhatWentWrong = RatingBinding.bind(clWhatWentWrong);

      id = R.id.cvDistanceAndTime;
      CardView cvDistanceAndTime = rootView.findViewById(id);
      if (cvDistanceAndTime == null) {
        break missingId;
      }

      id = R.id.groupRideCompleted;
      Group groupRideCompleted = rootView.findViewById(id);
      if (groupRideCompleted == null) {
        break missingId;
      }

      id = R.id.imageRideCompletedDistance;
      ImageView imageRideCompletedDistance = rootView.findViewById(id);
      if (imageRideCompletedDistance == null) {
        break missingId;
      }

      id = R.id.imageRideCompletedHike;
      ImageView imageRideCompletedHike = rootView.findViewById(id);
      if (imageRideCompletedHike == null) {
        break missingId;
      }

      id = R.id.imageRideCompletedSeat;
      ImageView imageRideCompletedSeat = rootView.findViewById(id);
      if (imageRideCompletedSeat == null) {
        break missingId;
      }

      id = R.id.imageRideCompletedTime;
      ImageView imageRideCompletedTime = rootView.findViewById(id);
      if (imageRideCompletedTime == null) {
        break missingId;
      }

      id = R.id.ivGreenTickSaved;
      ImageView ivGreenTickSaved = rootView.findViewById(id);
      if (ivGreenTickSaved == null) {
        break missingId;
      }

      id = R.id.ivRideDetailsDistance;
      ImageView ivRideDetailsDistance = rootView.findViewById(id);
      if (ivRideDetailsDistance == null) {
        break missingId;
      }

      id = R.id.ivRideDetailsFarePerKm;
      ImageView ivRideDetailsFarePerKm = rootView.findViewById(id);
      if (ivRideDetailsFarePerKm == null) {
        break missingId;
      }

      id = R.id.ivRedCircle;
      ImageView ivRedCircle = rootView.findViewById(id);
      if (ivRedCircle == null) {
        break missingId;
      }

      id = R.id.ivRideDetailsTime;
      ImageView ivRideDetailsTime = rootView.findViewById(id);
      if (ivRideDetailsTime == null) {
        break missingId;
      }

      id = R.id.ivRideDetailsVia;
      ImageView ivRideDetailsVia = rootView.findViewById(id);
      if (ivRideDetailsVia == null) {
        break missingId;
      }

      id = R.id.ivZigzag;
      ImageView ivZigzag = rootView.findViewById(id);
      if (ivZigzag == null) {
        break missingId;
      }

      // Guidelines only position other views, yet they are required like any other id: removing
      // one from the layout makes bind throw.
      id = R.id.leftGuideline;
      Guideline leftGuideline = rootView.findViewById(id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.llCardData;
      LinearLayout llCardData = rootView.findViewById(id);
      if (llCardData == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = rootView.findViewById(id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tAmountToBePaidLabel;
      TextView tAmountToBePaidLabel = rootView.findViewById(id);
      if (tAmountToBePaidLabel == null) {
        break missingId;
      }

      // This id may also appear in other layouts; only this root's subtree is searched, so no
      // other screen's toolbar can be picked up.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAmountToBePaid;
      TextView tvAmountToBePaid = rootView.findViewById(id);
      if (tvAmountToBePaid == null) {
        break missingId;
      }

      id = R.id.tvCallSupport;
      TextView tvCallSupport = rootView.findViewById(id);
      if (tvCallSupport == null) {
        break missingId;
      }

      id = R.id.tvCardIdentifier;
      TextView tvCardIdentifier = rootView.findViewById(id);
      if (tvCardIdentifier == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      TextView tvCardName = rootView.findViewById(id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvCrnLabel;
      TextView tvCrnLabel = rootView.findViewById(id);
      if (tvCrnLabel == null) {
        break missingId;
      }

      id = R.id.tvCrnValue;
      TextView tvCrnValue = rootView.findViewById(id);
      if (tvCrnValue == null) {
        break missingId;
      }

      id = R.id.tvDateLabel;
      TextView tvDateLabel = rootView.findViewById(id);
      if (tvDateLabel == null) {
        break missingId;
      }

      id = R.id.tvDistanceLabel;
      TextView tvDistanceLabel = rootView.findViewById(id);
      if (tvDistanceLabel == null) {
        break missingId;
      }

      id = R.id.tvDistanceValue;
      TextView tvDistanceValue = rootView.findViewById(id);
      if (tvDistanceValue == null) {
        break missingId;
      }

      id = R.id.tvDropLocationLabel;
      TextView tvDropLocationLabel = rootView.findViewById(id);
      if (tvDropLocationLabel == null) {
        break missingId;
      }

      id = R.id.tvEndAddress;
      TextView tvEndAddress = rootView.findViewById(id);
      if (tvEndAddress == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView tvEndTime = rootView.findViewById(id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvEndTimeExtra;
      TextView tvEndTimeExtra = rootView.findViewById(id);
      if (tvEndTimeExtra == null) {
        break missingId;
      }

      id = R.id.tvNoOfSeats;
      TextView tvNoOfSeats = rootView.findViewById(id);
      if (tvNoOfSeats == null) {
        break missingId;
      }

      id = R.id.tvNoOfSeatsValue;
      TextView tvNoOfSeatsValue = rootView.findViewById(id);
      if (tvNoOfSeatsValue == null) {
        break missingId;
      }

      id = R.id.tvPickupLocationLabel;
      TextView tvPickupLocationLabel = rootView.findViewById(id);
      if (tvPickupLocationLabel == null) {
        break missingId;
      }

      id = R.id.tvRideStatusOne;
      TextView tvRideStatusOne = rootView.findViewById(id);
      if (tvRideStatusOne == null) {
        break missingId;
      }

      id = R.id.tvRideStatusTwo;
      TextView tvRideStatusTwo = rootView.findViewById(id);
      if (tvRideStatusTwo == null) {
        break missingId;
      }

      id = R.id.tvRideVia;
      TextView tvRideVia = rootView.findViewById(id);
      if (tvRideVia == null) {
        break missingId;
      }

      id = R.id.tvRideViaValue;
      TextView tvRideViaValue = rootView.findViewById(id);
      if (tvRideViaValue == null) {
        break missingId;
      }

      id = R.id.tvRsLabel;
      TextView tvRsLabel = rootView.findViewById(id);
      if (tvRsLabel == null) {
        break missingId;
      }

      id = R.id.tvStartAddress;
      TextView tvStartAddress = rootView.findViewById(id);
      if (tvStartAddress == null) {
        break missingId;
      }

      id = R.id.tvStartDateValue;
      TextView tvStartDateValue = rootView.findViewById(id);
      if (tvStartDateValue == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = rootView.findViewById(id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvSupport;
      TextView tvSupport = rootView.findViewById(id);
      if (tvSupport == null) {
        break missingId;
      }

      id = R.id.tvTimeLabel;
      TextView tvTimeLabel = rootView.findViewById(id);
      if (tvTimeLabel == null) {
        break missingId;
      }

      id = R.id.tvTimeValue;
      TextView tvTimeValue = rootView.findViewById(id);
      if (tvTimeValue == null) {
        break missingId;
      }

      id = R.id.tvVehicleType;
      TextView tvVehicleType = rootView.findViewById(id);
      if (tvVehicleType == null) {
        break missingId;
      }

      id = R.id.tvVehicleTypeValue;
      TextView tvVehicleTypeValue = rootView.findViewById(id);
      if (tvVehicleTypeValue == null) {
        break missingId;
      }

      id = R.id.tvYouSavedAmount;
      TextView tvYouSavedAmount = rootView.findViewById(id);
      if (tvYouSavedAmount == null) {
        break missingId;
      }

      id = R.id.tvYouSavedLabel;
      TextView tvYouSavedLabel = rootView.findViewById(id);
      if (tvYouSavedLabel == null) {
        break missingId;
      }

      // Divider views are looked up as plain View, so any widget type may carry these ids without
      // a cast failure.
      id = R.id.viewAfterDistance;
      View viewAfterDistance = rootView.findViewById(id);
      if (viewAfterDistance == null) {
        break missingId;
      }

      id = R.id.viewAfterNoOfSeats;
      View viewAfterNoOfSeats = rootView.findViewById(id);
      if (viewAfterNoOfSeats == null) {
        break missingId;
      }

      id = R.id.viewAfterVehicleType;
      View viewAfterVehicleType = rootView.findViewById(id);
      if (viewAfterVehicleType == null) {
        break missingId;
      }

      id = R.id.viewBelowCustomerName;
      View viewBelowCustomerName = rootView.findViewById(id);
      if (viewBelowCustomerName == null) {
        break missingId;
      }

      id = R.id.viewBelowDistance;
      View viewBelowDistance = rootView.findViewById(id);
      if (viewBelowDistance == null) {
        break missingId;
      }

      id = R.id.viewBelowRideRating;
      View viewBelowRideRating = rootView.findViewById(id);
      if (viewBelowRideRating == null) {
        break missingId;
      }

      id = R.id.viewBelowSupport;
      View viewBelowSupport = rootView.findViewById(id);
      if (viewBelowSupport == null) {
        break missingId;
      }

      id = R.id.viewBetweenGreenAndRed;
      View viewBetweenGreenAndRed = rootView.findViewById(id);
      if (viewBetweenGreenAndRed == null) {
        break missingId;
      }

      id = R.id.viewSeperatorBelowDestination;
      View viewSeperatorBelowDestination = rootView.findViewById(id);
      if (viewSeperatorBelowDestination == null) {
        break missingId;
      }

      id = R.id.viewSeperatorBelowVehicleType;
      View viewSeperatorBelowVehicleType = rootView.findViewById(id);
      if (viewSeperatorBelowVehicleType == null) {
        break missingId;
      }

      id = R.id.ivDriverPic;
      ImageView ivDriverPic = rootView.findViewById(id);
      if (ivDriverPic == null) {
        break missingId;
      }

      id = R.id.ivPaymentMode;
      ImageView ivPaymentMode = rootView.findViewById(id);
      if (ivPaymentMode == null) {
        break missingId;
      }

      // Each star view is required on its own; if stars one and three are both absent, the error
      // names ivRatingStar1 and stops there.
      id = R.id.ivRatingStar1;
      ImageView ivRatingStar1 = rootView.findViewById(id);
      if (ivRatingStar1 == null) {
        break missingId;
      }

      id = R.id.ivRatingStar2;
      ImageView ivRatingStar2 = rootView.findViewById(id);
      if (ivRatingStar2 == null) {
        break missingId;
      }

      id = R.id.ivRatingStar3;
      ImageView ivRatingStar3 = rootView.findViewById(id);
      if (ivRatingStar3 == null) {
        break missingId;
      }

      id = R.id.ivRatingStar4;
      ImageView ivRatingStar4 = rootView.findViewById(id);
      if (ivRatingStar4 == null) {
        break missingId;
      }

      id = R.id.ivRatingStar5;
      ImageView ivRatingStar5 = rootView.findViewById(id);
      if (ivRatingStar5 == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. If the root is not a RelativeLayout, the
      // cast throws ClassCastException, not the NullPointerException below. The arguments must
      // stay in the constructor's parameter order.
      return new RideActivityBinding((RelativeLayout) rootView, clPaymentDetails,
          clRatingCardDetails, clRatingCardParent, clSavedForRide, binding_clThanksForRating,
          binding_clWhatWentWrong, cvDistanceAndTime, groupRideCompleted, imageRideCompletedDistance,
          imageRideCompletedHike, imageRideCompletedSeat, imageRideCompletedTime, ivGreenTickSaved,
          ivRideDetailsDistance, ivRideDetailsFarePerKm, ivRedCircle, ivRideDetailsTime,
          ivRideDetailsVia, ivZigzag, leftGuideline, llCardData, rightGuideline, scrollView,
          tAmountToBePaidLabel, toolbar, tvAmountToBePaid, tvCallSupport, tvCardIdentifier,
          tvCardName, tvCrnLabel, tvCrnValue, tvDateLabel, tvDistanceLabel, tvDistanceValue,
          tvDropLocationLabel, tvEndAddress, tvEndTime, tvEndTimeExtra, tvNoOfSeats,
          tvNoOfSeatsValue, tvPickupLocationLabel, tvRideStatusOne, tvRideStatusTwo, tvRideVia,
          tvRideViaValue, tvRsLabel, tvStartAddress, tvStartDateValue, tvStartTime, tvSupport,
          tvTimeLabel, tvTimeValue, tvVehicleType, tvVehicleTypeValue, tvYouSavedAmount,
          tvYouSavedLabel, viewAfterDistance, viewAfterNoOfSeats, viewAfterVehicleType,
          viewBelowCustomerName, viewBelowDistance, viewBelowRideRating, viewBelowSupport,
          viewBetweenGreenAndRed, viewSeperatorBelowDestination, viewSeperatorBelowVehicleType,
          ivDriverPic, ivPaymentMode, ivRatingStar1, ivRatingStar2, ivRatingStar3, ivRatingStar4,
          ivRatingStar5);
    }
    // Reached only through a break, with id holding the first failed lookup: e.g. if tvSupport is
    // absent, the message ends with id/tvSupport and no later id is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
