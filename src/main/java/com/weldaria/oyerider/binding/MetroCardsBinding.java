/*
 * Binds the metro cards screen under a RelativeLayout root. inflate builds activity_metro_cards
 * and hands its root to bind, which looks up eight views: the OTP button, the image, the list, the
 * toolbar, then four texts. The caller reaches the OTP button, the image and text under the
 * no-cards IDs, the RecyclerView, the toolbar and two of the texts through public final fields,
 * and the root through getRoot. Every lookup must succeed before the root is cast and the binding
 * built. The first missing ID ends bind with a NullPointerException.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class MetroCardsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button getOtpButton;

  @NonNull
  public final ImageView noCardsImage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView howToRegisterText;

  @NonNull
  public final TextView noCardsText;

  @NonNull
  public final TextView shareOtpText;

  private MetroCardsBinding(@NonNull RelativeLayout rootView, @NonNull Button getOtpButton,
      @NonNull ImageView noCardsImage, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar, @NonNull TextView howToRegisterText,
      @NonNull TextView noCardsText, @NonNull TextView otpLabelText,
      @NonNull TextView shareOtpText) {
    this.rootView = rootView;
    this.getOtpButton = getOtpButton;
    this.noCardsImage = noCardsImage;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.howToRegisterText = howToRegisterText;
    this.noCardsText = noCardsText;
    this.shareOtpText = shareOtpText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MetroCardsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnGetOtp;
      Button getOtpButton = rootView.findViewById(R.id.btnGetOtp);
      if (getOtpButton == null) {
        break missingId;
      }

      id = R.id.ivNoMetroCardsLinked;
      ImageView noCardsImage = rootView.findViewById(R.id.ivNoMetroCardsLinked);
      if (noCardsImage == null) {
        break missingId;
      }

      // R.id.recyclerView is shared with SearchProfileBinding. findViewById only searches the root
      // passed in, so the two screens do not clash. Within one layout, the first match in the
      // subtree is bound.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      // The layout must hold an androidx Toolbar under this ID. SosBinding uses the same one.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvHowToRegister;
      TextView howToRegisterText = rootView.findViewById(R.id.tvHowToRegister);
      if (howToRegisterText == null) {
        break missingId;
      }

      id = R.id.tvNoCardsLinked;
      TextView noCardsText = rootView.findViewById(R.id.tvNoCardsLinked);
      if (noCardsText == null) {
        break missingId;
      }

      // The OTP label is required like every other view here, and a layout without it makes bind
      // throw.
      id = R.id.tvOtpLabel;
      TextView otpLabelText = rootView.findViewById(R.id.tvOtpLabel);
      if (otpLabelText == null) {
        break missingId;
      }

      id = R.id.tvShareOtpWithDriver;
      TextView shareOtpText = rootView.findViewById(R.id.tvShareOtpWithDriver);
      if (shareOtpText == null) {
        break missingId;
      }

      // All eight lookups have passed by here. Only now is the root cast to RelativeLayout, so a
      // wrong root type shows up as ClassCastException.
      return new MetroCardsBinding((RelativeLayout) rootView, getOtpButton, noCardsImage,
          recyclerView, toolbar, howToRegisterText, noCardsText, otpLabelText, shareOtpText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MetroCardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller must add the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MetroCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, and parent only supplies LayoutParams.
    // addView below attaches it at most once. With attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_metro_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
