/*
 * Binds the SOS screen under a ScrollView root. inflate builds activity_sos and passes the root to
 * bind, which runs nineteen lookups over eighteen distinct IDs and stops at the first one that
 * returns null. The caller gets six buttons, the ContentLoadingProgressBar, the two
 * ConstraintLayout sections under clSOSSentParent and clSOSUpdateContactParent, and the toolbar as
 * public final fields, plus the root through getRoot. Every lookup must pass before the ScrollView
 * cast and the constructor run, so bind either returns a complete binding or creates none.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.weldaria.oyerider.R;

public final class SosBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button callPoliceButton;

  @NonNull
  public final Button callUsButton;

  @NonNull
  public final Button callUsSosSentButton;

  @NonNull
  public final Button closeSosSentButton;

  @NonNull
  public final Button sendAlertButton;

  @NonNull
  public final Button updateContactsButton;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final ConstraintLayout sosSentLayout;

  @NonNull
  public final ConstraintLayout updateContactLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes every looked-up view in lookup order. The constructor is private, so bind is the only
   * way to build an instance.
   */
  private SosBinding(@NonNull ScrollView rootView, @NonNull Button callPoliceButton,
      @NonNull Button callUsButton, @NonNull Button callUsSosSentButton,
      @NonNull Button closeSosSentButton, @NonNull Button sendAlertButton,
      @NonNull Button updateContactsButton, @NonNull ConstraintLayout buttonsLayout,
      @NonNull ContentLoadingProgressBar progressBar, @NonNull ConstraintLayout sosSentLayout,
      @NonNull ConstraintLayout updateContactLayout, @NonNull ImageView alertImage,
      @NonNull ImageView sosSentImage, @NonNull Toolbar toolbar,
      @NonNull TextView emergencySOSLabelText, @NonNull TextView sosMsgText,
      @NonNull TextView sosMsgText2, @NonNull TextView sosSentMsgText,
      @NonNull TextView successfullySentText, @NonNull TextView updateContactMsgText) {
    this.rootView = rootView;
    this.callPoliceButton = callPoliceButton;
    this.callUsButton = callUsButton;
    this.callUsSosSentButton = callUsSosSentButton;
    this.closeSosSentButton = closeSosSentButton;
    this.sendAlertButton = sendAlertButton;
    this.updateContactsButton = updateContactsButton;
    this.progressBar = progressBar;
    this.sosSentLayout = sosSentLayout;
    this.updateContactLayout = updateContactLayout;
    this.toolbar = toolbar;
  }

  /**
   * Returns the ScrollView root passed to bind, and every public view field was found in its
   * subtree.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SosBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so the message after the block names the
    // view that came back null. Example: if btnCallUs is absent, btnCallPolice passes, id becomes
    // R.id.btnCallUs, and the lookup returns null. The exception then reads "Missing required view
    // with ID:" followed by that resource's full name.
    int id;
    missingId: {
      id = R.id.btnCallPolice;
      Button callPoliceButton = rootView.findViewById(R.id.btnCallPolice);
      if (callPoliceButton == null) {
        break missingId;
      }

      id = R.id.btnCallUs;
      Button callUsButton = rootView.findViewById(R.id.btnCallUs);
      if (callUsButton == null) {
        break missingId;
      }

      id = R.id.btnCallUsSOSSent;
      Button callUsSosSentButton = rootView.findViewById(R.id.btnCallUsSOSSent);
      if (callUsSosSentButton == null) {
        break missingId;
      }

      id = R.id.btnCloseSOSSent;
      Button closeSosSentButton = rootView.findViewById(R.id.btnCloseSOSSent);
      if (closeSosSentButton == null) {
        break missingId;
      }

      id = R.id.btnSendAlert;
      Button sendAlertButton = rootView.findViewById(R.id.btnSendAlert);
      if (sendAlertButton == null) {
        break missingId;
      }

      id = R.id.btnUpdateContacts;
      Button updateContactsButton = rootView.findViewById(R.id.btnUpdateContacts);
      if (updateContactsButton == null) {
        break missingId;
      }

      // clButtonsParent is required just like the buttons. Because findViewById searches the whole
      // subtree, views at any depth under the ScrollView are found.
      id = R.id.clButtonsParent;
      ConstraintLayout buttonsLayout = rootView.findViewById(R.id.clButtonsParent);
      if (buttonsLayout == null) {
        break missingId;
      }

      // The ID must name a ContentLoadingProgressBar in the layout. A plain
      // ProgressBar under it fails the assignment with ClassCastException, not with the
      // missing-view error.
      id = R.id.clProgressBar;
      ContentLoadingProgressBar progressBar = rootView.findViewById(R.id.clProgressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.clSOSSentParent;
      ConstraintLayout sosSentLayout = rootView.findViewById(R.id.clSOSSentParent);
      if (sosSentLayout == null) {
        break missingId;
      }

      id = R.id.clSOSUpdateContactParent;
      ConstraintLayout updateContactLayout = rootView.findViewById(R.id.clSOSUpdateContactParent);
      if (updateContactLayout == null) {
        break missingId;
      }

      // Both images are required, and a layout missing either one ends bind with the
      // NullPointerException below.
      id = R.id.ivAlert;
      ImageView alertImage = rootView.findViewById(R.id.ivAlert);
      if (alertImage == null) {
        break missingId;
      }

      id = R.id.ivSOSSent;
      ImageView sosSentImage = rootView.findViewById(R.id.ivSOSSent);
      if (sosSentImage == null) {
        break missingId;
      }

      // Same toolbar ID as MetroCardsBinding, so both layouts must define a Toolbar under it.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmergencySOSLabel;
      TextView emergencySOSLabelText = rootView.findViewById(R.id.tvEmergencySOSLabel);
      if (emergencySOSLabelText == null) {
        break missingId;
      }

      // Both message views are looked up under the same ID.
      id = R.id.tvSOSMsg;
      TextView sosMsgText = rootView.findViewById(R.id.tvSOSMsg);
      if (sosMsgText == null) {
        break missingId;
      }

      id = R.id.tvSOSMsg;
      TextView sosMsgText2 = rootView.findViewById(R.id.tvSOSMsg);
      if (sosMsgText2 == null) {
        break missingId;
      }

      id = R.id.tvSOSSentMsg;
      TextView sosSentMsgText = rootView.findViewById(R.id.tvSOSSentMsg);
      if (sosSentMsgText == null) {
        break missingId;
      }

      id = R.id.tvSuccessfullySent;
      TextView successfullySentText = rootView.findViewById(R.id.tvSuccessfullySent);
      if (successfullySentText == null) {
        break missingId;
      }

      id = R.id.tvUpdateContactMsg;
      TextView updateContactMsgText = rootView.findViewById(R.id.tvUpdateContactMsg);
      if (updateContactMsgText == null) {
        break missingId;
      }

      // The ScrollView cast is the last check. A root of another type throws ClassCastException,
      // but only after all nineteen lookups succeed.
      return new SosBinding((ScrollView) rootView, callPoliceButton, callUsButton,
          callUsSosSentButton, closeSosSentButton, sendAlertButton, updateContactsButton,
          buttonsLayout, progressBar, sosSentLayout, updateContactLayout, alertImage,
          sosSentImage, toolbar, emergencySOSLabelText, sosMsgText, sosMsgText2, sosSentMsgText,
          successfullySentText, updateContactMsgText);
    }
    // getResourceName returns package:type/entry for the failed ID. An ID absent from the
    // resources would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SosBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching, and parent only supplies LayoutParams for the
    // ScrollView root. addView then attaches it at most once. attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_sos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
