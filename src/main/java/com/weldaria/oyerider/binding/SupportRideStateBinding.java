/*
 * Binds the ride-state support layout from a LinearLayout root that is already inflated, and keeps
 * its button, image and textView as fields. bind finds four views in order and throws naming the
 * first absent one.
 */
package com.weldaria.oyerider.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.oyerider.R;

public final class SupportRideStateBinding {
    public final Button supportRideStateButton;

    public final ImageView imageView;

    public final TextView textView;

    /**
     * The root and textView19 are accepted but not kept, so the binding gives access to neither.
     */
    private SupportRideStateBinding(LinearLayout rootView, Button supportRideStateButton,
            ImageView imageView, TextView textView, TextView textView19) {
        this.supportRideStateButton = supportRideStateButton;
        this.imageView = imageView;
        this.textView = textView;
    }

    public static SupportRideStateBinding bind(View rootView) {
        // Each lookup records its id first, so the first missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_oye_support_ride_state;
            Button supportRideStateButton = rootView.findViewById(id);
            if (supportRideStateButton == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textView19;
            TextView textView19 = rootView.findViewById(id);
            if (textView19 == null) {
                break missingId;
            }

            // The root must be a LinearLayout; a root of another type fails this cast even after
            // all four views are found.
            return new SupportRideStateBinding((LinearLayout) rootView, supportRideStateButton,
                    imageView, textView, textView19);
        }
        // This line is reached only through a break; id then holds the id that failed, for example
        // btn_oye_support_ride_state when the button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
