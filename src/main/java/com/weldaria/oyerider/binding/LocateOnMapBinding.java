/*
 * Binds the map-location screen: header views, marker images, a floating action button, a map
 * container and four included layouts, each wrapped by its own nested binding. inflate builds the
 * tree from activity_locate_on_map and passes the root to bind. bind looks up ids in a fixed order
 * and calls each include's bind right after finding that include's root. It then hands everything
 * to the private constructor, which stores the root and the exposed fields. The first id not found
 * ends the chain with a NullPointerException naming it.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weldaria.oyerider.R;

public final class LocateOnMapBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHeader;

  /**
   * Filled from id fabCurrentLocation; inside bind and the constructor it travels under the
   * shorter name fab.
   */
  @NonNull
  public final FloatingActionButton fabCurrentLocation;

  @NonNull
  public final ImageView ivMarkerIcon;

  @NonNull
  public final ImageView ivMarkerTooltip;

  /**
   * Binding of the include R.id.layoutAddress. layoutDestinationStands, layoutOutOfService and
   * layoutStandDetails likewise wrap R.id.layoutDestinationStands, R.id.layoutOutOfService and
   * R.id.layoutStandDetails.
   */
  @NonNull
  public final AddressLayoutBinding layoutAddress;

  @NonNull
  public final DestinationListBinding layoutDestinationStands;

  @NonNull
  public final OutOfServiceBinding layoutOutOfService;

  @NonNull
  public final StandDetailsBinding layoutStandDetails;

  /**
   * Holds R.id.mapLayout. The header fields are named after their ids, R.id.clHeader and
   * R.id.tvHeaderMsg.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final TextView tvHeaderMsg;

  /**
   * Parameter order must match the argument order in bind. ImageView appears five times and
   * ConstraintLayout twice, so a swap there would still compile but store the wrong view.
   */
  private LocateOnMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerLayout, @NonNull CardView bottomLayout,
      @NonNull FloatingActionButton fab, @NonNull ImageView backArrow,
      @NonNull ImageView backArrowHeader, @NonNull ImageView markerIcon,
      @NonNull ImageView markerTooltip, @NonNull ImageView ivOyePinCircular,
      @NonNull AddressLayoutBinding addressLayout,
      @NonNull DestinationListBinding destinationStandsLayout,
      @NonNull OutOfServiceBinding outOfServiceLayout,
      @NonNull StandDetailsBinding standDetailsLayout, @NonNull FrameLayout frameLayout,
      @NonNull TextView headerMessageText) {
    this.rootView = rootView;
    this.clHeader = headerLayout;
    this.fabCurrentLocation = fab;
    this.ivMarkerIcon = markerIcon;
    this.ivMarkerTooltip = markerTooltip;
    this.layoutAddress = addressLayout;
    this.layoutDestinationStands = destinationStandsLayout;
    this.layoutOutOfService = outOfServiceLayout;
    this.layoutStandDetails = standDetailsLayout;
    this.frameLayout = frameLayout;
    this.tvHeaderMsg = headerMessageText;
  }

  /**
   * Returns the view bind received, already cast to ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocateOnMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocateOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets parent shape the layout params while the attach is left to the next
    // step.
    View root = inflater.inflate(R.layout.activity_locate_on_map, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocateOnMapBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block; only a full set of views reaches the
    // constructor call.
    missingId: {
      id = R.id.clHeader;
      ConstraintLayout clHeader = rootView.findViewById(id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.cvBottomLayout;
      CardView cvBottomLayout = rootView.findViewById(id);
      if (cvBottomLayout == null) {
        break missingId;
      }

      id = R.id.fabCurrentLocation;
      // The generic findViewById is cast to the declared type, so if the layout holds another
      // class under this id, the assignment throws ClassCastException.
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.ivBackArrow;
      ImageView ivBackArrow = rootView.findViewById(id);
      if (ivBackArrow == null) {
        break missingId;
      }

      id = R.id.ivBackArrowTopHeader;
      ImageView ivBackArrowTopHeader = rootView.findViewById(id);
      if (ivBackArrowTopHeader == null) {
        break missingId;
      }

      id = R.id.ivMarkerIcon;
      ImageView ivMarkerIcon = rootView.findViewById(id);
      if (ivMarkerIcon == null) {
        break missingId;
      }

      id = R.id.ivMarkerTooltip;
      ImageView ivMarkerTooltip = rootView.findViewById(id);
      if (ivMarkerTooltip == null) {
        break missingId;
      }

      id = R.id.ivOyePinCircular;
      ImageView ivOyePinCircular = rootView.findViewById(id);
      if (ivOyePinCircular == null) {
        break missingId;
      }

      id = R.id.layoutAddress;
      // Include roots are fetched as plain View; their children are resolved by the nested
      // binding, not here.
      View layoutAddress = rootView.findViewById(id);
      if (layoutAddress == null) {
        break missingId;
      }
      // The nested binding is built at once, so anything AddressLayoutBinding.bind throws
      // propagates before the destination, out-of-service and stand-detail includes are checked.
      AddressLayoutBinding binding_addressLayout = AddressLayoutBinding.bind(layoutAddress);

      id = R.id.layoutDestinationStands;
      View layoutDestinationStands = rootView.findViewById(id);
      if (layoutDestinationStands == null) {
        break missingId;
      }
      // Same pattern as the address include: the wrapper is built right after its root is found,
      // before the next id is tried.
      DestinationListBinding binding_destinationStandsLayout =
          DestinationListBinding.bind(layoutDestinationStands);

      id = R.id.layoutOutOfService;
      View layoutOutOfService = rootView.findViewById(id);
      if (layoutOutOfService == null) {
        break missingId;
      }
      OutOfServiceBinding binding_outOfServiceLayout = OutOfServiceBinding.bind(layoutOutOfService);

      id = R.id.layoutStandDetails;
      View layoutStandDetails = rootView.findViewById(id);
      if (layoutStandDetails == null) {
        break missingId;
      }
      StandDetailsBinding binding_standDetailsLayout = StandDetailsBinding.bind(layoutStandDetails);

      // This container is looked up as a FrameLayout; a layout that used another class here would
      // fail the assignment.
      id = R.id.mapLayout;
      FrameLayout mapLayout = rootView.findViewById(id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.tvHeaderMsg;
      TextView tvHeaderMsg = rootView.findViewById(id);
      if (tvHeaderMsg == null) {
        break missingId;
      }

      // Arguments mirror the constructor's parameter order, and the cast needs the root to be a
      // ConstraintLayout.
      return new LocateOnMapBinding((ConstraintLayout) rootView, clHeader, cvBottomLayout, fab,
          ivBackArrow, ivBackArrowTopHeader, ivMarkerIcon, ivMarkerTooltip, ivOyePinCircular,
          binding_addressLayout, binding_destinationStandsLayout, binding_outOfServiceLayout,
          binding_standDetailsLayout, mapLayout, tvHeaderMsg);
    }
    // Reached only by break. For example, with layoutOutOfService absent, id still holds that id,
    // and the message ends in a name of the form package:id/layoutOutOfService.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
