/*
 * Binds activity_promocode to typed fields: inflate inflates the layout and hands the root to
 * bind, which looks up the disabled-section container, the progress bar, both lists, the toolbar
 * and two texts by id, in that order. The first one missing stops bind with a NullPointerException
 * naming its id, so every field of a returned binding is non-null.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

/**
 * Views of R.layout.activity_promocode: the ride's enabled promo codes, the disabled ones in their
 * own section, and the message shown when there are none.
 */
public final class ActivityPromocodeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Parent of the disabled section, bound as a ConstraintLayout; a view of another type under this
   * id fails in bind.
   */
  @NonNull
  public final ConstraintLayout clDisabledPromoParent;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Two separate lists, one for disabled and one for enabled codes; each needs its own adapter and
   * layout manager before it shows items.
   */
  @NonNull
  public final RecyclerView rvDisabledPromocodes;

  @NonNull
  public final RecyclerView rvEnabledPromocode;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEnabledPromocode;

  @NonNull
  public final TextView tvNoPromocodeMsg;

  /**
   * Private; only bind constructs instances, with arguments in field order.
   */
  private ActivityPromocodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDisabledPromoParent, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvDisabledPromocodes, @NonNull RecyclerView rvEnabledPromocode,
      @NonNull Toolbar toolbar, @NonNull TextView tvEnabledPromocode,
      @NonNull TextView tvNoPromocodeMsg) {
    this.rootView = rootView;
    this.clDisabledPromoParent = clDisabledPromoParent;
    this.progressBar = progressBar;
    this.rvDisabledPromocodes = rvDisabledPromocodes;
    this.rvEnabledPromocode = rvEnabledPromocode;
    this.toolbar = toolbar;
    this.tvEnabledPromocode = tvEnabledPromocode;
    this.tvNoPromocodeMsg = tvNoPromocodeMsg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPromocodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only lends layout params during inflation. With attachToParent true the root is
   * then added to it, which needs a non-null parent.
   */
  @NonNull
  public static ActivityPromocodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_promocode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPromocodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, which is alphabetical here, and stop at the first null.
      id = R.id.clDisabledPromoParent;
      ConstraintLayout clDisabledPromoParent = rootView.findViewById(id);
      if (clDisabledPromoParent == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvDisabledPromocodes;
      RecyclerView rvDisabledPromocodes = rootView.findViewById(id);
      if (rvDisabledPromocodes == null) {
        break missingId;
      }

      id = R.id.rvEnabledPromocode;
      RecyclerView rvEnabledPromocode = rootView.findViewById(id);
      if (rvEnabledPromocode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEnabledPromocode;
      TextView tvEnabledPromocode = rootView.findViewById(id);
      if (tvEnabledPromocode == null) {
        break missingId;
      }

      id = R.id.tvNoPromocodeMsg;
      TextView tvNoPromocodeMsg = rootView.findViewById(id);
      if (tvNoPromocodeMsg == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // even after all seven lookups have succeeded.
      return new ActivityPromocodeBinding((ConstraintLayout) rootView, clDisabledPromoParent,
          progressBar, rvDisabledPromocodes, rvEnabledPromocode, toolbar, tvEnabledPromocode,
          tvNoPromocodeMsg);
    }
    // id still holds the failed lookup's id; for example, if only the toolbar is absent, the
    // message names R.id.toolbar's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
