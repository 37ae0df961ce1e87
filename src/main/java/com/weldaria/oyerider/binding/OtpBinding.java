/*
 * Binds the one-time-password screen: a submit button, six text inputs, a back icon, a progress
 * bar and several labels under a ConstraintLayout root. The inflate overloads inflate the layout
 * and route its root through bind. bind resolves eighteen child views in a fixed order and throws,
 * naming the first missing one. Fourteen of those views are stored as public fields. The two
 * guidelines and the two heading labels must exist but are not kept.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.weldaria.oyerider.R;

public final class OtpBinding {

    private final ConstraintLayout rootView;

    public final FloatingActionButton submitOtpButton;

    /**
     * The six inputs are stored as separate fields named by position; nothing in this class orders
     * or links them.
     */
    public final EditText fiveInput;

    public final EditText fourInput;

    public final EditText oneInput;

    public final EditText sixInput;

    public final EditText threeInput;

    public final EditText twoInput;

    public final ImageView backIcon;

    public final ProgressBar progressBar;

    /**
     * Bound from tvEnteredMobNo.
     */
    public final TextView enteredMobileLabel;

    /**
     * Bound from tvOtpError; the matching constructor parameter is otpErrorMsg.
     */
    public final TextView otpErrorLabel;

    public final TextView resendOtpLabel;

    /**
     * Bound from tvResendOtpIn; resendOtpCountLabel below is bound from tvResendOtpVariable.
     */
    public final TextView resendOtpTimerLabel;

    public final TextView resendOtpCountLabel;

    /**
     * Parameter order follows the lookup order in bind, not the field order. The guideline,
     * headingView and subheadingView parameters are discarded.
     */
    private OtpBinding(
            ConstraintLayout rootView, FloatingActionButton submitOtpButton, EditText fiveInput,
            EditText fourInput, EditText oneInput, EditText sixInput, EditText threeInput,
            EditText twoInput, Guideline leftGuideline, Guideline rightGuideline,
            ImageView backArrowIcon, ProgressBar progressBar, TextView headingView,
            TextView subheadingView, TextView enteredMobileLabel, TextView otpErrorMsg,
            TextView resendOtpLabel, TextView resendOtpTimer, TextView resendOtpCount) {
        this.rootView = rootView;
        this.submitOtpButton = submitOtpButton;
        this.fiveInput = fiveInput;
        this.fourInput = fourInput;
        this.oneInput = oneInput;
        this.sixInput = sixInput;
        this.threeInput = threeInput;
        this.twoInput = twoInput;
        this.backIcon = backArrowIcon;
        this.progressBar = progressBar;
        this.enteredMobileLabel = enteredMobileLabel;
        this.otpErrorLabel = otpErrorMsg;
        this.resendOtpLabel = resendOtpLabel;
        this.resendOtpTimerLabel = resendOtpTimer;
        this.resendOtpCountLabel = resendOtpCount;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static OtpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so that bind always receives the layout's own root, then
     * adds it to parent only when asked. In that case parent must be non-null.
     */
    public static OtpBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                     boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_otp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup writes its id before searching, so when a view is missing the break carries that
     * id out. Order matters when several views are absent: with etFour and etTwo both missing,
     * etFour is checked first and is the one reported. The inputs are searched five, four, one,
     * six, three, two, so the reported input is the first one missing in that sequence, not in
     * numeric order.
     */
    public static OtpBinding bind(View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.btnSubmitOtp;
            FloatingActionButton submitOtpButton = rootView.findViewById(id);
            if (submitOtpButton == null) {
                break missingId;
            }

            id = R.id.etFive;
            EditText fiveInput = rootView.findViewById(id);
            if (fiveInput == null) {
                break missingId;
            }

            id = R.id.etFour;
            EditText fourInput = rootView.findViewById(id);
            if (fourInput == null) {
                break missingId;
            }

            id = R.id.etOne;
            EditText oneInput = rootView.findViewById(id);
            if (oneInput == null) {
                break missingId;
            }

            id = R.id.etSix;
            EditText sixInput = rootView.findViewById(id);
            if (sixInput == null) {
                break missingId;
            }

            id = R.id.etThree;
            EditText threeInput = rootView.findViewById(id);
            if (threeInput == null) {
                break missingId;
            }

            id = R.id.etTwo;
            EditText twoInput = rootView.findViewById(id);
            if (twoInput == null) {
                break missingId;
            }

            // Guidelines are looked up only to require that they exist; they never reach a field.
            id = R.id.guideline;
            Guideline leftGuideline = rootView.findViewById(id);
            if (leftGuideline == null) {
                break missingId;
            }

            id = R.id.guideline2;
            Guideline rightGuideline = rootView.findViewById(id);
            if (rightGuideline == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView backArrowIcon = rootView.findViewById(id);
            if (backArrowIcon == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // textView13 and textView15 are checked for presence and then dropped.
            id = R.id.textView13;
            TextView headingView = rootView.findViewById(id);
            if (headingView == null) {
                break missingId;
            }

            id = R.id.textView15;
            TextView subheadingView = rootView.findViewById(id);
            if (subheadingView == null) {
                break missingId;
            }

            id = R.id.tvEnteredMobNo;
            TextView enteredMobileLabel = rootView.findViewById(id);
            if (enteredMobileLabel == null) {
                break missingId;
            }

            id = R.id.tvOtpError;
            TextView otpErrorMsg = rootView.findViewById(id);
            if (otpErrorMsg == null) {
                break missingId;
            }

            id = R.id.tvResendOtp;
            TextView resendOtpLabel = rootView.findViewById(id);
            if (resendOtpLabel == null) {
                break missingId;
            }

            id = R.id.tvResendOtpIn;
            TextView resendOtpTimer = rootView.findViewById(id);
            if (resendOtpTimer == null) {
                break missingId;
            }

            id = R.id.tvResendOtpVariable;
            TextView resendOtpCount = rootView.findViewById(id);
            if (resendOtpCount == null) {
                break missingId;
            }

            // The ConstraintLayout cast happens only after all eighteen lookups succeed.
            return new OtpBinding((ConstraintLayout) rootView, submitOtpButton, fiveInput, fourInput,
                    oneInput, sixInput, threeInput, twoInput, leftGuideline, rightGuideline,
                    backArrowIcon, progressBar, headingView, subheadingView, enteredMobileLabel,
                    otpErrorMsg, resendOtpLabel, resendOtpTimer, resendOtpCount);
        }
        // Puts the failing id's package:id/entry name into the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
