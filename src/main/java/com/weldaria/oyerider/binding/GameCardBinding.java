/*
 * Binds a game card layout rooted at a ConstraintLayout and exposes only its logo image and name
 * text. bind requires the cardView, ivGameLogo and tvGameName ids to be present and throws a
 * NullPointerException with the first missing id's name otherwise.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class GameCardBinding {
  @NonNull
  public final ImageView gameLogo;

  @NonNull
  public final TextView gameName;


  /**
   * The root and the card view are received but not stored, so this binding has no getRoot.
   * Callers must keep their own reference to the root they passed to bind.
   */
  private GameCardBinding(@NonNull ConstraintLayout rootLayout, @NonNull CardView cardView,
      @NonNull ImageView gameLogo, @NonNull TextView gameName) {
    this.gameLogo = gameLogo;
    this.gameName = gameName;
  }

  @NonNull
  public static GameCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card view must be present for bind to succeed, even though only the logo and name
      // reach fields.
      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.ivGameLogo;
      ImageView ivGameLogo = rootView.findViewById(id);
      if (ivGameLogo == null) {
        break missingId;
      }

      id = R.id.tvGameName;
      TextView tvGameName = rootView.findViewById(id);
      if (tvGameName == null) {
        break missingId;
      }

      // The cast still runs, so a root that is not a ConstraintLayout fails with
      // ClassCastException even though the root itself is not kept.
      return new GameCardBinding((ConstraintLayout) rootView, cardView, ivGameLogo, tvGameName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
