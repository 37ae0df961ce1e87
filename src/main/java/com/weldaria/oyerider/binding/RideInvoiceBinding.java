/*
 * Loads or accepts the ride invoice layout, confirms that every view it names is present, and
 * exposes a chosen subset of those views through final public fields plus the root through
 * getRoot. Both inflate overloads end in bind, so a view tree inflated elsewhere goes through the
 * same checks. bind searches the root's subtree id by id in a fixed order and throws a
 * NullPointerException naming the first id not found, so a returned holder always has every field
 * filled. Labels, guidelines, icons and most separators are required but not kept. An instance
 * holds only view references and no other state.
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
import androidx.constraintlayout.widget.Guideline;

import com.weldaria.oyerider.R;

public final class RideInvoiceBinding {
  /**
   * Kept only so that getRoot can return it; it is the same RelativeLayout that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the LinearLayout with id llCardData. The field name differs from the id, so trace it
   * through llCardData in the layout.
   */
  @NonNull
  public final LinearLayout cardDataLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound to id tvBoSDate, not tvBOSDateLabel. The two ids differ only in letter case, and because
   * resource names are case-sensitive they are separate views.
   */
  @NonNull
  public final TextView bosDate;

  /**
   * Bound to id tvBoSNo. Its label tvBoSNoLabel must exist but is not exposed.
   */
  @NonNull
  public final TextView bosNo;

  @NonNull
  public final TextView cardIdentifier;

  @NonNull
  public final TextView cardName;

  /**
   * Bound to id tvCash. The amount shown beside it is the separate field tvCashValue.
   */
  @NonNull
  public final TextView cash;

  /**
   * Holds the view with id tvCashValue, which reaches the constructor through the parameter
   * cashValue.
   */
  @NonNull
  public final TextView tvCashValue;

  /**
   * Bound to id tvCrnValue. The companion tvCrnLabel is checked in bind and then dropped.
   */
  @NonNull
  public final TextView crnValue;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView discountValue;

  @NonNull
  public final TextView distanceValue;

  /**
   * Holds id tvEmailInvoice, which the constructor receives as emailInvoice.
   */
  @NonNull
  public final TextView tvEmailInvoice;

  @NonNull
  public final TextView endAddress;

  @NonNull
  public final TextView endTime;

  /**
   * Holds id tvNoOfSeatsValue. The view with id tvNoOfSeats is a different view that bind requires
   * but discards.
   */
  @NonNull
  public final TextView tvNoOfSeatsValue;

  @NonNull
  public final TextView oyeMoney;

  /**
   * Holds id tvOyeMoneyAmount, passed in as oyeMoneyAmount; the oyeMoney field above is the view
   * with id tvOyeMoney.
   */
  @NonNull
  public final TextView tvOyeMoneyAmount;

  @NonNull
  public final TextView oyeMoneyPlus;

  /**
   * Holds id tvOyeMoneyPlusAmount, passed in as oyeMoneyPlusAmount; it follows the same name
   * pattern as tvOyeMoneyAmount.
   */
  @NonNull
  public final TextView tvOyeMoneyPlusAmount;

  @NonNull
  public final TextView payment;

  @NonNull
  public final TextView paytm;

  /**
   * Holds id tvPaytmValue, passed in as paytmValue; the paytm field is the view with id tvPaytm.
   */
  @NonNull
  public final TextView tvPaytmValue;

  @NonNull
  public final TextView rideViaValue;

  /**
   * Holds id tvShareOnWhatsapp, which the constructor receives as shareOnWhatsapp.
   */
  @NonNull
  public final TextView tvShareOnWhatsapp;

  @NonNull
  public final TextView startAddress;

  @NonNull
  public final TextView startTime;

  /**
   * Holds id tvSubscriptionAppliedLabel, passed in as subscriptionAppliedLabel; the next field,
   * tvSubscriptionCode, is filled the same way.
   */
  @NonNull
  public final TextView tvSubscriptionAppliedLabel;

  @NonNull
  public final TextView tvSubscriptionCode;

  @NonNull
  public final TextView timeValue;

  /**
   * Bound to id tvTotalBillBOS. This is a different view from totalBillValue (id tvTotalBillValue)
   * and from the label tvTotalBillLabelBOS, which is not stored.
   */
  @NonNull
  public final TextView totalBillBOS;

  @NonNull
  public final TextView totalBillValue;

  /**
   * Holds the view with id tvTotalFareValue, which passes through a local and a parameter both
   * named totalFare. The view with id tvTotalFare travels as totalFareLabel and is not stored.
   */
  @NonNull
  public final TextView tvTotalFareValue;

  @NonNull
  public final TextView vehicleTypeValue;

  /**
   * The only field typed as a plain View. Every other separator that bind finds is checked for
   * presence and then discarded.
   */
  @NonNull
  public final View viewBelowPaytm;

  /**
   * Receives every view that bind looked up but assigns only the exposed subset. Matching is
   * purely by position, and long runs of neighbouring parameters share the TextView type. A
   * reordering here or at the call in bind would therefore still compile but attach the wrong view
   * to a field. Adding a field means adding a lookup in bind, an argument at its call, a parameter
   * here and an assignment.
   */
  private RideInvoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clInvoiceDetails, @NonNull CardView cvDistanceAndTime,
      @NonNull ImageView ivBlackCircle, @NonNull ImageView ivRedCircle,
      @NonNull Guideline leftGuideline, @NonNull LinearLayout llCardData,
      @NonNull Guideline rightGuideline, @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull TextView tvBOSDateLabel, @NonNull TextView tvBillDetails,
      @NonNull TextView bosDate, @NonNull TextView bosNo, @NonNull TextView bosNoLabel,
      @NonNull TextView cardIdentifier, @NonNull TextView cardName, @NonNull TextView cash,
      @NonNull TextView cashValue, @NonNull TextView crnLabel, @NonNull TextView crnValue,
      @NonNull TextView customerName, @NonNull TextView customerNameLabel,
      @NonNull TextView tvDiscount, @NonNull TextView discountValue,
      @NonNull TextView distanceLabel, @NonNull TextView distanceValue,
      @NonNull TextView tvDropLocation, @NonNull TextView emailInvoice,
      @NonNull TextView endAddress, @NonNull TextView endTime, @NonNull TextView tvInvoiceMsg,
      @NonNull TextView tvNoOfSeats, @NonNull TextView noOfSeatsValue,
      @NonNull TextView originalSupply, @NonNull TextView originalSupplyMsg,
      @NonNull TextView oyeMoney, @NonNull TextView oyeMoneyAmount,
      @NonNull TextView oyeMoneyPlus, @NonNull TextView oyeMoneyPlusAmount,
      @NonNull TextView payment, @NonNull TextView paytm, @NonNull TextView paytmValue,
      @NonNull TextView tvPickupLocation, @NonNull TextView rideVia,
      @NonNull TextView rideViaValue, @NonNull TextView shareOnWhatsapp,
      @NonNull TextView startAddress, @NonNull TextView startTime,
      @NonNull TextView subscriptionAppliedLabel, @NonNull TextView subscriptionCode,
      @NonNull TextView timeLabel, @NonNull TextView timeValue, @NonNull TextView totalBillBOS,
      @NonNull TextView totalBillLabel, @NonNull TextView tvTotalBillLabelBOS,
      @NonNull TextView totalBillValue, @NonNull TextView totalFareLabel,
      @NonNull TextView totalFare, @NonNull TextView vehicleType,
      @NonNull TextView vehicleTypeValue, @NonNull View viewAfterDistance,
      @NonNull View viewAfterNoOfSeats, @NonNull View viewAfterVehicleType,
      @NonNull View viewBelowCustomerName, @NonNull View viewBelowDistance,
      @NonNull View viewBelowEmailInvoice, @NonNull View viewBelowPaytm,
      @NonNull View viewBelowTotalBill, @NonNull View viewBetweenGreenAndRed,
      @NonNull View viewSeperatorBelowDestination, @NonNull View viewSeperatorBelowVehicleType) {
    this.rootView = rootView;
    this.cardDataLayout = llCardData;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.bosDate = bosDate;
    this.bosNo = bosNo;
    this.cardIdentifier = cardIdentifier;
    this.cardName = cardName;
    this.cash = cash;
    this.tvCashValue = cashValue;
    this.crnValue = crnValue;
    this.customerName = customerName;
    this.discountValue = discountValue;
    this.distanceValue = distanceValue;
    this.tvEmailInvoice = emailInvoice;
    this.endAddress = endAddress;
    this.endTime = endTime;
    this.tvNoOfSeatsValue = noOfSeatsValue;
    this.oyeMoney = oyeMoney;
    this.tvOyeMoneyAmount = oyeMoneyAmount;
    this.oyeMoneyPlus = oyeMoneyPlus;
    this.tvOyeMoneyPlusAmount = oyeMoneyPlusAmount;
    this.payment = payment;
    this.paytm = paytm;
    this.tvPaytmValue = paytmValue;
    this.rideViaValue = rideViaValue;
    this.tvShareOnWhatsapp = shareOnWhatsapp;
    this.startAddress = startAddress;
    this.startTime = startTime;
    this.tvSubscriptionAppliedLabel = subscriptionAppliedLabel;
    this.tvSubscriptionCode = subscriptionCode;
    this.timeValue = timeValue;
    this.totalBillBOS = totalBillBOS;
    this.totalBillValue = totalBillValue;
    this.tvTotalFareValue = totalFare;
    this.vehicleTypeValue = vehicleTypeValue;
    this.viewBelowPaytm = viewBelowPaytm;
  }

  /**
   * Returns the RelativeLayout that bind was given: the top of the tree that every other field
   * points into.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so root layout attributes that depend on a parent's LayoutParams are
   * not resolved. Use the three-argument form when a container is known.
   */
  @NonNull
  public static RideInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false because LayoutInflater then returns the layout's own
   * root; with true it would return parent, and bind would cast and search the wrong view. A
   * non-null parent still supplies LayoutParams for the root.
   */
  @NonNull
  public static RideInvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ride_invoice, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly. The
    // view is added before bind runs, so if a required id is missing the exception is thrown with
    // the view already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the RelativeLayout root of the invoice layout. Each findViewById
   * searches that view's subtree, and any failed lookup skips the constructor call entirely.
   */
  @NonNull
  public static RideInvoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The first several lookups fetch the details container, the distance card, the two circle
      // images and the guidelines, none of which the holder exposes. They are still mandatory, so
      // a layout lacking any of them makes bind throw.
      id = R.id.clInvoiceDetails;
      ConstraintLayout clInvoiceDetails = rootView.findViewById(id);
      if (clInvoiceDetails == null) {
        break missingId;
      }

      id = R.id.cvDistanceAndTime;
      CardView cvDistanceAndTime = rootView.findViewById(id);
      if (cvDistanceAndTime == null) {
        break missingId;
      }

      id = R.id.ivBlackCircle;
      ImageView ivBlackCircle = rootView.findViewById(id);
      if (ivBlackCircle == null) {
        break missingId;
      }

      id = R.id.ivRedCircle;
      ImageView ivRedCircle = rootView.findViewById(id);
      if (ivRedCircle == null) {
        break missingId;
      }

      // Guidelines are looked up by id like ordinary views; the cast from findViewById fails with
      // ClassCastException if the id belongs to another view type.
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

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBOSDateLabel;
      TextView tvBOSDateLabel = rootView.findViewById(id);
      if (tvBOSDateLabel == null) {
        break missingId;
      }

      id = R.id.tvBillDetails;
      TextView tvBillDetails = rootView.findViewById(id);
      if (tvBillDetails == null) {
        break missingId;
      }

      // tvBoSDate and tvBoSNo differ only in letter case from the earlier tvBOSDateLabel; each id
      // resolves to its own view.
      id = R.id.tvBoSDate;
      TextView bosDate = rootView.findViewById(id);
      if (bosDate == null) {
        break missingId;
      }

      id = R.id.tvBoSNo;
      TextView bosNo = rootView.findViewById(id);
      if (bosNo == null) {
        break missingId;
      }

      id = R.id.tvBoSNoLabel;
      TextView bosNoLabel = rootView.findViewById(id);
      if (bosNoLabel == null) {
        break missingId;
      }

      id = R.id.tvCardIdentifier;
      TextView cardIdentifier = rootView.findViewById(id);
      if (cardIdentifier == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      TextView cardName = rootView.findViewById(id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.tvCash;
      TextView cash = rootView.findViewById(id);
      if (cash == null) {
        break missingId;
      }

      id = R.id.tvCashValue;
      TextView cashValue = rootView.findViewById(id);
      if (cashValue == null) {
        break missingId;
      }

      id = R.id.tvCrnLabel;
      TextView crnLabel = rootView.findViewById(id);
      if (crnLabel == null) {
        break missingId;
      }

      id = R.id.tvCrnValue;
      TextView crnValue = rootView.findViewById(id);
      if (crnValue == null) {
        break missingId;
      }

      id = R.id.tvCustomerName;
      TextView customerName = rootView.findViewById(id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.tvCustomerNameLabel;
      TextView customerNameLabel = rootView.findViewById(id);
      if (customerNameLabel == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = rootView.findViewById(id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvDiscountValue;
      TextView discountValue = rootView.findViewById(id);
      if (discountValue == null) {
        break missingId;
      }

      id = R.id.tvDistanceLabel;
      TextView distanceLabel = rootView.findViewById(id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.tvDistanceValue;
      TextView distanceValue = rootView.findViewById(id);
      if (distanceValue == null) {
        break missingId;
      }

      // The view with id tvDropLocationLabel reaches the constructor parameter named
      // tvDropLocation. The same label-to-parameter renaming happens later with
      // tvPickupLocationLabel.
      id = R.id.tvDropLocationLabel;
      TextView tvDropLocationLabel = rootView.findViewById(id);
      if (tvDropLocationLabel == null) {
        break missingId;
      }

      id = R.id.tvEmailInvoice;
      TextView emailInvoice = rootView.findViewById(id);
      if (emailInvoice == null) {
        break missingId;
      }

      id = R.id.tvEndAddress;
      TextView endAddress = rootView.findViewById(id);
      if (endAddress == null) {
        break missingId;
      }

      id = R.id.tvEndTime;
      TextView endTime = rootView.findViewById(id);
      if (endTime == null) {
        break missingId;
      }

      id = R.id.tvInvoiceMsg;
      TextView tvInvoiceMsg = rootView.findViewById(id);
      if (tvInvoiceMsg == null) {
        break missingId;
      }

      id = R.id.tvNoOfSeats;
      TextView tvNoOfSeats = rootView.findViewById(id);
      if (tvNoOfSeats == null) {
        break missingId;
      }

      id = R.id.tvNoOfSeatsValue;
      TextView noOfSeatsValue = rootView.findViewById(id);
      if (noOfSeatsValue == null) {
        break missingId;
      }

      id = R.id.tvOriginalSupply;
      TextView originalSupply = rootView.findViewById(id);
      if (originalSupply == null) {
        break missingId;
      }

      id = R.id.tvOriginalSupplyMsg;
      TextView originalSupplyMsg = rootView.findViewById(id);
      if (originalSupplyMsg == null) {
        break missingId;
      }

      id = R.id.tvOyeMoney;
      TextView oyeMoney = rootView.findViewById(id);
      if (oyeMoney == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyAmount;
      TextView oyeMoneyAmount = rootView.findViewById(id);
      if (oyeMoneyAmount == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyPlus;
      TextView oyeMoneyPlus = rootView.findViewById(id);
      if (oyeMoneyPlus == null) {
        break missingId;
      }

      id = R.id.tvOyeMoneyPlusAmount;
      TextView oyeMoneyPlusAmount = rootView.findViewById(id);
      if (oyeMoneyPlusAmount == null) {
        break missingId;
      }

      id = R.id.tvPayment;
      TextView payment = rootView.findViewById(id);
      if (payment == null) {
        break missingId;
      }

      id = R.id.tvPaytm;
      TextView paytm = rootView.findViewById(id);
      if (paytm == null) {
        break missingId;
      }

      id = R.id.tvPaytmValue;
      TextView paytmValue = rootView.findViewById(id);
      if (paytmValue == null) {
        break missingId;
      }

      id = R.id.tvPickupLocationLabel;
      TextView tvPickupLocationLabel = rootView.findViewById(id);
      if (tvPickupLocationLabel == null) {
        break missingId;
      }

      id = R.id.tvRideVia;
      TextView rideVia = rootView.findViewById(id);
      if (rideVia == null) {
        break missingId;
      }

      id = R.id.tvRideViaValue;
      TextView rideViaValue = rootView.findViewById(id);
      if (rideViaValue == null) {
        break missingId;
      }

      id = R.id.tvShareOnWhatsapp;
      TextView shareOnWhatsapp = rootView.findViewById(id);
      if (shareOnWhatsapp == null) {
        break missingId;
      }

      id = R.id.tvStartAddress;
      TextView startAddress = rootView.findViewById(id);
      if (startAddress == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView startTime = rootView.findViewById(id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionAppliedLabel;
      TextView subscriptionAppliedLabel = rootView.findViewById(id);
      if (subscriptionAppliedLabel == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionCode;
      TextView subscriptionCode = rootView.findViewById(id);
      if (subscriptionCode == null) {
        break missingId;
      }

      id = R.id.tvTimeLabel;
      TextView timeLabel = rootView.findViewById(id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.tvTimeValue;
      TextView timeValue = rootView.findViewById(id);
      if (timeValue == null) {
        break missingId;
      }

      id = R.id.tvTotalBillBOS;
      TextView totalBillBOS = rootView.findViewById(id);
      if (totalBillBOS == null) {
        break missingId;
      }

      id = R.id.tvTotalBillLabel;
      TextView totalBillLabel = rootView.findViewById(id);
      if (totalBillLabel == null) {
        break missingId;
      }

      id = R.id.tvTotalBillLabelBOS;
      TextView tvTotalBillLabelBOS = rootView.findViewById(id);
      if (tvTotalBillLabelBOS == null) {
        break missingId;
      }

      id = R.id.tvTotalBillValue;
      TextView totalBillValue = rootView.findViewById(id);
      if (totalBillValue == null) {
        break missingId;
      }

      // The names swap here. Id tvTotalFare goes into the local totalFareLabel, and id
      // tvTotalFareValue goes into the local totalFare, which the constructor then stores as
      // tvTotalFareValue.
      id = R.id.tvTotalFare;
      TextView totalFareLabel = rootView.findViewById(id);
      if (totalFareLabel == null) {
        break missingId;
      }

      id = R.id.tvTotalFareValue;
      TextView totalFare = rootView.findViewById(id);
      if (totalFare == null) {
        break missingId;
      }

      id = R.id.tvVehicleType;
      TextView vehicleType = rootView.findViewById(id);
      if (vehicleType == null) {
        break missingId;
      }

      id = R.id.tvVehicleTypeValue;
      TextView vehicleTypeValue = rootView.findViewById(id);
      if (vehicleTypeValue == null) {
        break missingId;
      }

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

      id = R.id.viewBelowEmailInvoice;
      View viewBelowEmailInvoice = rootView.findViewById(id);
      if (viewBelowEmailInvoice == null) {
        break missingId;
      }

      // Because the checks run top to bottom, a layout lacking both viewBelowPaytm and
      // viewBelowTotalBill reports only viewBelowPaytm. The second absent id surfaces only after
      // the first is supplied.
      id = R.id.viewBelowPaytm;
      View viewBelowPaytm = rootView.findViewById(id);
      if (viewBelowPaytm == null) {
        break missingId;
      }

      id = R.id.viewBelowTotalBill;
      View viewBelowTotalBill = rootView.findViewById(id);
      if (viewBelowTotalBill == null) {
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

      // The cast throws ClassCastException if the root is not a RelativeLayout. The argument list
      // must follow the constructor's parameter order exactly, since most neighbours are TextViews
      // and a swap would not be caught at compile time.
      return new RideInvoiceBinding((RelativeLayout) rootView, clInvoiceDetails, cvDistanceAndTime,
          ivBlackCircle, ivRedCircle, leftGuideline, llCardData, rightGuideline, scrollView,
          toolbar, tvBOSDateLabel, tvBillDetails, bosDate, bosNo, bosNoLabel, cardIdentifier,
          cardName, cash, cashValue, crnLabel, crnValue, customerName, customerNameLabel,
          tvDiscount, discountValue, distanceLabel, distanceValue, tvDropLocationLabel,
          emailInvoice, endAddress, endTime, tvInvoiceMsg, tvNoOfSeats, noOfSeatsValue,
          originalSupply, originalSupplyMsg, oyeMoney, oyeMoneyAmount, oyeMoneyPlus,
          oyeMoneyPlusAmount, payment, paytm, paytmValue, tvPickupLocationLabel, rideVia,
          rideViaValue, shareOnWhatsapp, startAddress, startTime, subscriptionAppliedLabel,
          subscriptionCode, timeLabel, timeValue, totalBillBOS, totalBillLabel,
          tvTotalBillLabelBOS, totalBillValue, totalFareLabel, totalFare, vehicleType,
          vehicleTypeValue, viewAfterDistance, viewAfterNoOfSeats, viewAfterVehicleType,
          viewBelowCustomerName, viewBelowDistance, viewBelowEmailInvoice, viewBelowPaytm,
          viewBelowTotalBill, viewBetweenGreenAndRed, viewSeperatorBelowDestination,
          viewSeperatorBelowVehicleType);
    }
    // getResourceName converts the integer left in id into its package:type/entry resource name,
    // so the message identifies which element of the invoice layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
