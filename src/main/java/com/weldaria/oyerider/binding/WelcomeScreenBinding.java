/*
 * Binds the views of fragment_welcome_screen, a FrameLayout-rooted layout. inflate creates the
 * tree and hands its root to bind. bind requires fourteen ids, checked in the order written, and
 * throws naming the first one absent. Of the views found, the public fields keep checkBox,
 * llEnterMobileNo, llTruecaller, tvAcceptTermsConditions and tvTermsConditionWelcome, alongside
 * the private root reached through getRoot.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaria.oyerider.R;

public final class WelcomeScreenBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout llEnterMobileNo;

  @NonNull
  public final LinearLayout llTruecaller;

  @NonNull
  public final TextView tvAcceptTermsConditions;

  @NonNull
  public final TextView tvTermsConditionWelcome;

  private WelcomeScreenBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkBox,
      @NonNull ImageView ivBgGradient, @NonNull ImageView ivBgImage,
      @NonNull ImageView ivTruecallerLogo, @NonNull ImageView ivWelcomeAuto,
      @NonNull LinearLayout llEnterMobileNo, @NonNull LinearLayout llTruecaller,
      @NonNull TextView tvAapkaSwagatHai, @NonNull TextView tvAcceptTermsConditions,
      @NonNull TextView tvGetStarted, @NonNull TextView tvIAccept,
      @NonNull TextView tvTermsSubText, @NonNull TextView tvOnetapLogin,
      @NonNull TextView tvTermsConditionWelcome) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.llEnterMobileNo = llEnterMobileNo;
    this.llTruecaller = llTruecaller;
    this.tvAcceptTermsConditions = tvAcceptTermsConditions;
    this.tvTermsConditionWelcome = tvTermsConditionWelcome;
  }

  /**
   * Returns the FrameLayout passed to bind; when built through inflate, this is the inflated
   * layout root.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, not parent. attachToParent true
    // needs a non-null parent, since addView is then called on it, and that happens before bind
    // runs.
    View root = inflater.inflate(R.layout.fragment_welcome_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeScreenBinding bind(@NonNull View rootView) {
    // Each step stores its id before the lookup, so after a break id names the first view that
    // could not be found.
    int id;
    // The labeled block sends every failed lookup to one error path; reaching the return means
    // every required view exists under the root.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.ivBgGradient;
      ImageView ivBgGradient = rootView.findViewById(id);
      if (ivBgGradient == null) {
        break missingId;
      }

      id = R.id.ivBgImage;
      ImageView ivBgImage = rootView.findViewById(id);
      if (ivBgImage == null) {
        break missingId;
      }

      id = R.id.ivTruecallerLogo;
      ImageView ivTruecallerLogo = rootView.findViewById(id);
      if (ivTruecallerLogo == null) {
        break missingId;
      }

      id = R.id.ivWelcomeAuto;
      ImageView ivWelcomeAuto = rootView.findViewById(id);
      if (ivWelcomeAuto == null) {
        break missingId;
      }

      id = R.id.llEnterMobileNo;
      LinearLayout llEnterMobileNo = rootView.findViewById(id);
      if (llEnterMobileNo == null) {
        break missingId;
      }

      id = R.id.llTruecaller;
      LinearLayout llTruecaller = rootView.findViewById(id);
      if (llTruecaller == null) {
        break missingId;
      }

      id = R.id.tvAapkaSwagatHai;
      TextView tvAapkaSwagatHai = rootView.findViewById(id);
      if (tvAapkaSwagatHai == null) {
        break missingId;
      }

      id = R.id.tvAcceptTermsConditions;
      TextView tvAcceptTermsConditions = rootView.findViewById(id);
      if (tvAcceptTermsConditions == null) {
        break missingId;
      }

      id = R.id.tvGetStarted;
      TextView tvGetStarted = rootView.findViewById(id);
      if (tvGetStarted == null) {
        break missingId;
      }

      id = R.id.tvIAccept;
      TextView tvIAccept = rootView.findViewById(id);
      if (tvIAccept == null) {
        break missingId;
      }

      id = R.id.tvTermsSubText;
      TextView tvTermsSubText = rootView.findViewById(id);
      if (tvTermsSubText == null) {
        break missingId;
      }

      id = R.id.tvOnetapLogin;
      TextView tvOnetapLogin = rootView.findViewById(id);
      if (tvOnetapLogin == null) {
        break missingId;
      }

      id = R.id.tvTermsConditionWelcome;
      TextView tvTermsConditionWelcome = rootView.findViewById(id);
      if (tvTermsConditionWelcome == null) {
        break missingId;
      }

      // The root must be a FrameLayout; this cast runs last, so a wrong root type throws
      // ClassCastException only after all lookups pass.
      return new WelcomeScreenBinding((FrameLayout) rootView, checkBox, ivBgGradient, ivBgImage,
          ivTruecallerLogo, ivWelcomeAuto, llEnterMobileNo, llTruecaller, tvAapkaSwagatHai,
          tvAcceptTermsConditions, tvGetStarted, tvIAccept, tvTermsSubText,
          tvOnetapLogin, tvTermsConditionWelcome);
    }
    // For example, if tvOnetapLogin is absent, the twelve earlier lookups pass,
    // tvTermsConditionWelcome is never tried, and the message ends with id/tvOnetapLogin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
