/*
 * Wraps an AlertDialog around a custom layout that holds a progress bar and a message view. Static
 * factories build and show it, returning null instead of throwing. Each setter forwards to the
 * progress bar once onCreate has inflated it; before that, it stores the value in a field.
 * onCreate then replays the stored values onto the new views before the base onCreate runs, and
 * early increments are summed into pending counters that are replayed as a single increment.
 */
package com.weldaria.oyerider.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldaria.oyerider.R;

import java.text.NumberFormat;

public class ProgressDialog extends AlertDialog {

    // Dialog styles; only the horizontal style hands the message to the base dialog
    private static final int STYLE_SPINNER = 0;
    private static final int STYLE_HORIZONTAL = 1;

    /**
     * Dismisses only a dialog that is non-null and showing, and swallows any exception from the
     * dismissal, so callers can use it whatever state the window is in.
     */
    public static void dismissQuietly(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Drawable indeterminateDrawable;
    private Drawable progressDrawable;
    private boolean indeterminate;
    private ProgressBar progressBar;
    private TextView messageView;

    private Handler handler;
    private int max;
    private int progress;
    private int secondaryProgress;
    private int pendingProgress;
    private int pendingSecondaryProgress;
    private NumberFormat percentFormat;
    private CharSequence message;

    private boolean started;
    private int style = ProgressDialog.STYLE_SPINNER;

    public ProgressDialog(Context context) {
        super(context, R.style.CenterDialog);
        initPercentFormat();
    }

    /**
     * Percentages are formatted with no fraction digits, so 0.456 prints as 46%.
     */
    private void initPercentFormat() {
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Posts an update message only in horizontal style and only when none is already queued, so
     * rapid progress changes collapse into a single pending update.
     */
    private void scheduleUpdate() {
        if (style == ProgressDialog.STYLE_HORIZONTAL && handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }


    public static ProgressDialog createDialog(Context context) {
        // Gives a non-cancelable, determinate dialog with an empty title and message.
        return createIndeterminateDialog(context, "", "", false);
    }

    public static ProgressDialog createDialogWithMessage(Context context, CharSequence title, CharSequence message) {
        return createIndeterminateDialog(context, title, message, false);
    }

    public static ProgressDialog createIndeterminateDialog(Context context,
                                                           CharSequence title, CharSequence message, boolean indeterminate) {
        return showDialog(context, title, message, indeterminate, false, null);
    }

    public static ProgressDialog showDialog(final Context context, final CharSequence title,
                                            final CharSequence message, final boolean isIndeterminate,
                                            final boolean cancelable, final DialogInterface.OnCancelListener listener) {
        // Returns null without building anything when there is no context or the Activity is
        // already finishing.
        if (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
            return null;
        }
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setIndeterminate(isIndeterminate);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(listener);
            // show triggers onCreate, which applies the title, message and indeterminate flag set
            // just above to the inflated views.
            dialog.show();
            return dialog;
        } catch (Exception e) {
            // Any failure while building or showing the dialog gives null, so callers must check
            // the result.
            return null;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate the message is only stored. Afterwards, spinner style writes it into the
        // layout's own TextView, while horizontal style passes it to the base AlertDialog.
        if (progressBar != null) {
            if (style == ProgressDialog.STYLE_HORIZONTAL) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            this.message = message;
        }
    }

    /**
     * Before the views exist, diffs accumulate: calls with 3 and then 4 leave pendingProgress at
     * 7, which onCreate applies as one increment of 7.
     */
    public void incrementProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            scheduleUpdate();
        } else {
            pendingProgress += diff;
        }
    }

    public void incrementSecondaryProgress(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            scheduleUpdate();
        } else {
            pendingSecondaryProgress += diff;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            this.indeterminateDrawable = d;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_progress_dialog, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);
        setView(view);

        // Apply values that were set before the views existed
        if (max > 0) {
            setMax(max);
        }
        // Stored values of zero or below are skipped, so a value explicitly set to 0 before
        // creation is treated as unset.
        if (progress > 0) {
            setProgress(progress);
        }
        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }
        if (pendingProgress > 0) {
            incrementProgress(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            incrementSecondaryProgress(pendingSecondaryProgress);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (message != null) {
            setMessage(message);
        }
        // This is applied without a check because false is a meaningful value, unlike the zero
        // checks above.
        setIndeterminate(indeterminate);
        scheduleUpdate();
        // setView has to come before the base onCreate, which builds the dialog's content from the
        // view set so far.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            scheduleUpdate();
        } else {
            this.max = max;
        }
    }

    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            scheduleUpdate();
        } else {
            progress = value;
        }
    }

    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            scheduleUpdate();
        } else {
            this.secondaryProgress = secondaryProgress;
        }
    }
}
