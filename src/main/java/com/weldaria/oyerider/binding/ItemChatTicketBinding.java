package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

/**
 * Holds the views of one chat row of item_chat_ticket: the agent's bubble and the rider's bubble.
 * There is no inflate and no getRoot; the adapter inflates the row and passes its root to bind.
 */
public final class ItemChatTicketBinding {
  @NonNull
  public final ConstraintLayout clAgentMsg;

  @NonNull
  public final ConstraintLayout clMyMsg;

  @NonNull
  public final TextView tvAgent;

  @NonNull
  public final TextView tvAgentMsg;

  @NonNull
  public final TextView tvMyMsg;

  private ItemChatTicketBinding(@NonNull ConstraintLayout clAgentMsg,
      @NonNull ConstraintLayout clMyMsg, @NonNull TextView tvAgent, @NonNull TextView tvAgentMsg,
      @NonNull TextView tvMyMsg) {
    this.clAgentMsg = clAgentMsg;
    this.clMyMsg = clMyMsg;
    this.tvAgent = tvAgent;
    this.tvAgentMsg = tvAgentMsg;
    this.tvMyMsg = tvMyMsg;
  }

  @NonNull
  public static ItemChatTicketBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.clAgentMsg;
      ConstraintLayout clAgentMsg = rootView.findViewById(id);
      if (clAgentMsg == null) {
        break missingId;
      }

      id = R.id.clMyMsg;
      ConstraintLayout clMyMsg = rootView.findViewById(id);
      if (clMyMsg == null) {
        break missingId;
      }

      id = R.id.tvAgent;
      TextView tvAgent = rootView.findViewById(id);
      if (tvAgent == null) {
        break missingId;
      }

      id = R.id.tvAgentMsg;
      TextView tvAgentMsg = rootView.findViewById(id);
      if (tvAgentMsg == null) {
        break missingId;
      }

      id = R.id.tvMyMsg;
      TextView tvMyMsg = rootView.findViewById(id);
      if (tvMyMsg == null) {
        break missingId;
      }

      return new ItemChatTicketBinding(clAgentMsg, clMyMsg, tvAgent, tvAgentMsg, tvMyMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
