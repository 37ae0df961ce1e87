/*
 * Builds typed references to the views of the emergency contacts layout. Either inflate creates
 * that layout and passes its root to bind, or a caller runs bind on a tree it already has. bind
 * looks up each required view by ID in a fixed order and hands the toolbar subtree to
 * ToolbarBinding.bind. It throws a NullPointerException naming the first ID it cannot find. Every
 * field is final, so a binding does not change after it is built.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaria.oyerider.R;

public final class EmergencyContactsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddTrustedContacts;

  @NonNull
  public final ImageView ivEmergencyContact;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvContactList;

  /**
   * Nested binding for the included toolbar layout. It is built from the view with ID toolbar
   * rather than found as a single widget.
   */
  @NonNull
  public final ToolbarBinding header;

  @NonNull
  public final TextView tvAddEmergencyContactDesc;

  @NonNull
  public final TextView tvAddEmergencyContactLabel;

  @NonNull
  public final TextView tvYouCanAdd2Contacts;

  /**
   * Filled from the view whose resource ID is viewSeperator, a spelling that differs from this
   * field's name.
   */
  @NonNull
  public final View viewSeparator;

  private EmergencyContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddTrustedContacts, @NonNull ConstraintLayout topLayout,
      @NonNull ImageView ivEmergencyContact, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvContactList, @NonNull ToolbarBinding header,
      @NonNull TextView tvAddEmergencyContactDesc, @NonNull TextView tvAddEmergencyContactLabel,
      @NonNull TextView tvYouCanAdd2Contacts, @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnAddTrustedContacts = btnAddTrustedContacts;
    this.ivEmergencyContact = ivEmergencyContact;
    this.progressBar = progressBar;
    this.rvContactList = rvContactList;
    this.header = header;
    this.tvAddEmergencyContactDesc = tvAddEmergencyContactDesc;
    this.tvAddEmergencyContactLabel = tvAddEmergencyContactLabel;
    this.tvYouCanAdd2Contacts = tvYouCanAdd2Contacts;
    this.viewSeparator = viewSeparator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmergencyContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters from, so the root's
    // layout_ attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmergencyContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the inflated root rather than the parent. The
    // parent is still passed so the root gets layout parameters that suit it. Attaching is done by
    // hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_emergency_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmergencyContactsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so a break leaves id pointing at the missing
    // view. Because the checks run in this order, if btnAddTrustedContacts and rvContactList are
    // both absent, the message names btnAddTrustedContacts.
    missingId: {
      id = R.id.btnAddTrustedContacts;
      Button btnAddTrustedContacts = rootView.findViewById(id);
      if (btnAddTrustedContacts == null) {
        break missingId;
      }

      id = R.id.clTopLayout;
      ConstraintLayout clTopLayout = rootView.findViewById(id);
      if (clTopLayout == null) {
        break missingId;
      }

      id = R.id.ivEmergencyContact;
      ImageView ivEmergencyContact = rootView.findViewById(id);
      if (ivEmergencyContact == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvContactList;
      RecyclerView rvContactList = rootView.findViewById(id);
      if (rvContactList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }
      // Only the presence of the toolbar root is checked here; the rest of that subtree is left to
      // ToolbarBinding.bind.
      ToolbarBinding header = ToolbarBinding.bind(view);

      id = R.id.tvAddEmergencyContactDesc;
      TextView tvAddEmergencyContactDesc = rootView.findViewById(id);
      if (tvAddEmergencyContactDesc == null) {
        break missingId;
      }

      id = R.id.tvAddEmergencyContactLabel;
      TextView tvAddEmergencyContactLabel = rootView.findViewById(id);
      if (tvAddEmergencyContactLabel == null) {
        break missingId;
      }

      id = R.id.tvYouCanAdd2Contacts;
      TextView tvYouCanAdd2Contacts = rootView.findViewById(id);
      if (tvYouCanAdd2Contacts == null) {
        break missingId;
      }

      id = R.id.viewSeperator;
      View viewSeperator = rootView.findViewById(id);
      if (viewSeperator == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new EmergencyContactsBinding((ConstraintLayout) rootView, btnAddTrustedContacts,
          clTopLayout, ivEmergencyContact, progressBar, rvContactList, header,
          tvAddEmergencyContactDesc, tvAddEmergencyContactLabel, tvYouCanAdd2Contacts,
          viewSeperator);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
