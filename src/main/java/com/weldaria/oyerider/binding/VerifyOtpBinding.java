/*
 * Binds the OTP verification layout from a RelativeLayout root that is already inflated. It finds
 * fourteen views by id and casts the root itself, then exposes the six PIN fields, four text views
 * and the root. bind looks up views in an order that differs from the PIN order. It returns a full
 * binding when every view is present and otherwise throws naming the first absent id.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaria.oyerider.R;

public final class VerifyOtpBinding {
    private final RelativeLayout rootView;

    /**
     * PIN fields are declared and looked up in name order, not digit order, so first through sixth
     * must be matched by name when handling input.
     */
    public final EditText pinFifthEdittext;

    public final EditText pinFirstEdittext;

    public final EditText pinForthEdittext;

    public final EditText pinSecondEdittext;

    public final EditText pinSixthEdittext;

    public final EditText pinThirdEdittext;

    public final TextView paytmText;

    public final TextView resendOtpText;

    public final TextView timerText;

    /**
     * This field holds the view with id tvVerifyOtpBotmVrifyOtp, not tvVerifyOtp, which is
     * required but not kept.
     */
    public final TextView verifyOtpBotmText;

    /**
     * ivImg, llResendOtp, pinLayout, rootLayout and tvVerifyOtp are accepted but not stored;
     * rootLayout is the same object as rootView.
     */
    private VerifyOtpBinding(RelativeLayout rootView, ImageView ivImg,
            RelativeLayout llResendOtp, EditText pinFifthEdittext, EditText pinFirstEdittext,
            EditText pinForthEdittext, LinearLayout pinLayout, EditText pinSecondEdittext,
            EditText pinSixthEdittext, EditText pinThirdEdittext, RelativeLayout rootLayout,
            TextView paytmText, TextView resendOtpText, TextView timerText, TextView tvVerifyOtp,
            TextView verifyOtpBotmText) {
        this.rootView = rootView;
        this.pinFifthEdittext = pinFifthEdittext;
        this.pinFirstEdittext = pinFirstEdittext;
        this.pinForthEdittext = pinForthEdittext;
        this.pinSecondEdittext = pinSecondEdittext;
        this.pinSixthEdittext = pinSixthEdittext;
        this.pinThirdEdittext = pinThirdEdittext;
        this.paytmText = paytmText;
        this.resendOtpText = resendOtpText;
        this.timerText = timerText;
        this.verifyOtpBotmText = verifyOtpBotmText;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static VerifyOtpBinding bind(View rootView) {
        // Each lookup records its id first, so the first missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.ivImg;
            ImageView ivImg = rootView.findViewById(id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.llResendOtp;
            RelativeLayout llResendOtp = rootView.findViewById(id);
            if (llResendOtp == null) {
                break missingId;
            }

            // Lookups go fifth, first, forth, then the pin layout, second, sixth and third, so if
            // the first and fifth fields are both absent, the error names pinFifthEdittext.
            id = R.id.pinFifthEdittext;
            EditText pinFifthEdittext = rootView.findViewById(id);
            if (pinFifthEdittext == null) {
                break missingId;
            }

            id = R.id.pinFirstEdittext;
            EditText pinFirstEdittext = rootView.findViewById(id);
            if (pinFirstEdittext == null) {
                break missingId;
            }

            id = R.id.pinForthEdittext;
            EditText pinForthEdittext = rootView.findViewById(id);
            if (pinForthEdittext == null) {
                break missingId;
            }

            id = R.id.pinLayout;
            LinearLayout pinLayout = rootView.findViewById(id);
            if (pinLayout == null) {
                break missingId;
            }

            id = R.id.pinSecondEdittext;
            EditText pinSecondEdittext = rootView.findViewById(id);
            if (pinSecondEdittext == null) {
                break missingId;
            }

            id = R.id.pinSixthEdittext;
            EditText pinSixthEdittext = rootView.findViewById(id);
            if (pinSixthEdittext == null) {
                break missingId;
            }

            id = R.id.pinThirdEdittext;
            EditText pinThirdEdittext = rootView.findViewById(id);
            if (pinThirdEdittext == null) {
                break missingId;
            }

            // rootLayout is the root itself, cast without a lookup; a root that is not a
            // RelativeLayout fails here with ClassCastException before the text views are checked.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            // Field names drop the suffixes of the layout ids: this view becomes paytmText, and
            // the next two become resendOtpText and timerText.
            id = R.id.tvPaytmTextBotmVrifyOtp;
            TextView paytmText = rootView.findViewById(id);
            if (paytmText == null) {
                break missingId;
            }

            id = R.id.tvResendOtpBotmVrfyOtp;
            TextView resendOtpText = rootView.findViewById(id);
            if (resendOtpText == null) {
                break missingId;
            }

            id = R.id.tvTimerBotmVrifyOtp;
            TextView timerText = rootView.findViewById(id);
            if (timerText == null) {
                break missingId;
            }

            id = R.id.tvVerifyOtp;
            TextView tvVerifyOtp = rootView.findViewById(id);
            if (tvVerifyOtp == null) {
                break missingId;
            }

            id = R.id.tvVerifyOtpBotmVrifyOtp;
            TextView verifyOtpBotmText = rootView.findViewById(id);
            if (verifyOtpBotmText == null) {
                break missingId;
            }

            return new VerifyOtpBinding((RelativeLayout) rootView, ivImg, llResendOtp,
                    pinFifthEdittext, pinFirstEdittext, pinForthEdittext, pinLayout,
                    pinSecondEdittext, pinSixthEdittext, pinThirdEdittext, rootLayout, paytmText,
                    resendOtpText, timerText, tvVerifyOtp, verifyOtpBotmText);
        }
        // This line is reached only through a break; with tvTimerBotmVrifyOtp absent, the message
        // ends in a name of the form package:id/tvTimerBotmVrifyOtp.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
