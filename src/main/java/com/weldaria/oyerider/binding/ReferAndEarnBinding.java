/*
 * Gives typed access to the refer-and-earn screen: an invite button, the referral code value, a
 * copy action text, an explanatory message, a scroll area, a progress bar, a toolbar, and an
 * included no-internet layout. inflate builds activity_refer_and_earn and passes its root to bind.
 * bind checks every required id in a fixed order, binds the no-internet include through
 * NoInternetBinding.bind, and throws a NullPointerException naming the first missing id. The
 * private constructor keeps a subset of the views in final fields.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldaria.oyerider.R;

public final class ReferAndEarnBinding {
    @NonNull
    public final Button inviteFriendsButton;

    /**
     * Nested binding built by NoInternetBinding.bind from the view with id layoutNoInternet.
     */
    @NonNull
    public final NoInternetBinding noInternetLayout;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Bound to the view with id scrollViewReferral.
     */
    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView copyText;
    /**
     * Bound to tvHowReferralWorks; bind has already rejected null for it, even though it carries
     * no NonNull annotation.
     */
    public final TextView howReferralWorksText;

    @NonNull
    public final TextView messageText;
    /**
     * Holds the view with id tvReferralCodeValue, which shows the code value, not the view with id
     * tvReferralCode.
     */
    @NonNull
    public final TextView referralCodeText;
    /**
     * Set only from the root passed to bind after the cast to ConstraintLayout.
     */
    private final ConstraintLayout root;


    /**
     * The inner ConstraintLayout, the oyeAuto image, the referral code label and the
     * share-your-code text are received but no field holds them.
     */
    private ReferAndEarnBinding(@NonNull ConstraintLayout root, @NonNull Button inviteFriendsButton,
                                @NonNull ConstraintLayout weldaRiaType,
                                @NonNull ImageView oyeAuto,
                                @NonNull NoInternetBinding noInternetLayout,
                                @NonNull ProgressBar progressBar, @NonNull ScrollView scrollView,
                                @NonNull Toolbar toolbar,
                                @NonNull TextView copyText, @NonNull TextView howReferralWorksText,
                                @NonNull TextView messageText, @NonNull TextView referralCodeLabel,
                                @NonNull TextView referralCodeValue,
                                @NonNull TextView shareYourCodeText) {
        this.root = root;
        this.inviteFriendsButton = inviteFriendsButton;
        this.noInternetLayout = noInternetLayout;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.copyText = copyText;
        this.howReferralWorksText = howReferralWorksText;
        this.messageText = messageText;
        // The value view is stored here and the label view is not, so this field always points at
        // the view with id tvReferralCodeValue.
        this.referralCodeText = referralCodeValue;
    }

    @NonNull
    public static ReferAndEarnBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.btnInviteFriends;
            Button inviteFriends = rootView.findViewById(id);
            if (inviteFriends == null) {
                break missingId;
            }

            // The view with id constraintLayout must exist, and the generic findViewById casts it
            // to ConstraintLayout at this assignment, so another class here throws
            // ClassCastException.
            id = R.id.constraintLayout;
            ConstraintLayout weldaRiaType = rootView.findViewById(id);
            if (weldaRiaType == null) {
                break missingId;
            }

            id = R.id.ivOyeAuto;
            ImageView oyeAuto = rootView.findViewById(id);
            if (oyeAuto == null) {
                break missingId;
            }

            // Only the include's root is checked here; whatever NoInternetBinding.bind needs
            // inside it is its own concern.
            id = R.id.layoutNoInternet;
            View noInternetLayoutId = rootView.findViewById(id);
            if (noInternetLayoutId == null) {
                break missingId;
            }
            // Runs before progressBar is looked up, so a failure inside the nested bind is
            // reported ahead of any later missing view.
            NoInternetBinding noInternetLayout = NoInternetBinding.bind(noInternetLayoutId);

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.scrollViewReferral;
            ScrollView scrollViewReferral = rootView.findViewById(id);
            if (scrollViewReferral == null) {
                break missingId;
            }

            // Typed as the appcompat Toolbar, so the view with this id must be that class or a
            // subclass.
            id = R.id.toolbar;
            Toolbar toolbarReferAndEarn = rootView.findViewById(id);
            if (toolbarReferAndEarn == null) {
                break missingId;
            }

            id = R.id.tvCopy;
            TextView tvCopy = rootView.findViewById(id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tvHowReferralWorks;
            TextView tvHowReferralWorks = rootView.findViewById(id);
            if (tvHowReferralWorks == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tvReferralCode;
            TextView tvReferralCode = rootView.findViewById(id);
            if (tvReferralCode == null) {
                break missingId;
            }

            // tvReferralCode and tvReferralCodeValue are separate required ids. Only the second
            // one reaches a field, as referralCodeText.
            id = R.id.tvReferralCodeValue;
            TextView tvReferralCodeValue = rootView.findViewById(id);
            if (tvReferralCodeValue == null) {
                break missingId;
            }

            id = R.id.tvShareYourCode;
            TextView tvShareYourCode = rootView.findViewById(id);
            if (tvShareYourCode == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order. tvReferralCode lands in
            // referralCodeLabel and tvReferralCodeValue in referralCodeValue, the one that is
            // stored.
            return new ReferAndEarnBinding((ConstraintLayout) rootView, inviteFriends,
                    weldaRiaType, oyeAuto, noInternetLayout, progressBar, scrollViewReferral,
                    toolbarReferAndEarn, tvCopy, tvHowReferralWorks, tvMessage, tvReferralCode,
                    tvReferralCodeValue, tvShareYourCode);
        }
        // Turns the failing numeric id into its resource name; for example, a missing tvCopy gives
        // a message ending in id/tvCopy.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ReferAndEarnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReferAndEarnBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that inflate returns the layout root that bind
        // expects. A non-null parent still supplies layout params.
        View root = inflater
                .inflate(R.layout.activity_refer_and_earn, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
