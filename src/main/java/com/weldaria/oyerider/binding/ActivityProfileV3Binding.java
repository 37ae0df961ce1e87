/*
 * Binds activity_profile_v3 to typed fields: inflate inflates the layout and passes the root to
 * bind, which looks up each view by id in field order, wraps the included toolbar in a
 * ToolbarBinding and calls the private constructor with all results. Each menu row contributes an
 * icon, a label and a description field, and the header contributes the picture, user name and
 * number. The first missing view ends bind with a NullPointerException that names it, so a built
 * instance never holds a null view.
 */
package com.weldaria.oyerider.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldaria.oyerider.R;

/**
 * Holds the views of R.layout.activity_profile_v3, the "more" screen: the profile header, one
 * icon, label and description per row, the logout row and the version label.
 */
public final class ActivityProfileV3Binding {

    /**
     * Root of the layout, returned by getRoot. bind casts the view it receives to LinearLayout, so
     * a different root type fails with ClassCastException.
     */
    private final LinearLayout rootView;
    /**
     * Row icons, one per entry. bind requires all eight, so removing any row from the layout
     * breaks binding unless the matching field and lookup are removed too.
     */
    public final ImageView ivAbout;
    public final ImageView ivAboutOye;
    public final ImageView ivContactUs;
    public final ImageView ivEmergencyContact;
    public final ImageView ivLogout;
    public final ImageView ivMetroCards;
    public final ImageView ivOffers;
    public final ImageView ivRateus;
    /**
     * Bound as a LinearLayout. As with every lookup here, if the view with this id is of another
     * type, the assignment in bind throws ClassCastException.
     */
    public final LinearLayout navigationHeader;
    /**
     * Profile picture view, bound as a plain ImageView; filling it is up to the caller.
     */
    public final ImageView profilePic;
    /**
     * Nested binding for the included toolbar layout, not a raw view; its views are reached
     * through this object.
     */
    public final ToolbarBinding toolbarId;
    /**
     * Label and description text per row, in pairs named alike, such as tvAboutLabel with
     * tvAboutDesc; tvLogout is the one row text without a description partner.
     */
    public final TextView tvAboutDesc;
    public final TextView tvAboutLabel;
    public final TextView tvAboutOyeDesc;
    public final TextView tvAboutOyeLabel;
    public final TextView tvContactUsDesc;
    public final TextView tvContactUsLabel;
    public final TextView tvEmergencyContactDesc;
    public final TextView tvEmergencyContactLabel;
    public final TextView tvLogout;
    public final TextView tvMyMetroCardsDesc;
    public final TextView tvMyMetroCardsLabel;
    /**
     * Header texts: tvNumber here and tvUserName below sit among the row texts in alphabetical
     * field order, and bind looks them up in that same order.
     */
    public final TextView tvNumber;
    public final TextView tvOffersDesc;
    public final TextView tvOffersLabel;
    public final TextView tvRateUsDesc;
    public final TextView tvRateUsLabel;
    public final TextView tvUserName;
    /**
     * Version text, last in field order and so the last lookup bind makes.
     */
    public final TextView tvVersionLabel;

    /**
     * Parameter order matches field order and the argument order in bind. Many views share a type,
     * so swapping two arguments still compiles but binds the wrong views.
     */
    private ActivityProfileV3Binding(LinearLayout rootView,
            ImageView ivAbout,
            ImageView ivAboutOye,
            ImageView ivContactUs,
            ImageView ivEmergencyContact,
            ImageView ivLogout,
            ImageView ivMetroCards,
            ImageView ivOffers,
            ImageView ivRateus,
            LinearLayout navigationHeader,
            ImageView profilePic,
            ToolbarBinding toolbarId,
            TextView tvAboutDesc,
            TextView tvAboutLabel,
            TextView tvAboutOyeDesc,
            TextView tvAboutOyeLabel,
            TextView tvContactUsDesc,
            TextView tvContactUsLabel,
            TextView tvEmergencyContactDesc,
            TextView tvEmergencyContactLabel,
            TextView tvLogout,
            TextView tvMyMetroCardsDesc,
            TextView tvMyMetroCardsLabel,
            TextView tvNumber,
            TextView tvOffersDesc,
            TextView tvOffersLabel,
            TextView tvRateUsDesc,
            TextView tvRateUsLabel,
            TextView tvUserName,
            TextView tvVersionLabel) {
        this.rootView = rootView;
        this.ivAbout = ivAbout;
        this.ivAboutOye = ivAboutOye;
        this.ivContactUs = ivContactUs;
        this.ivEmergencyContact = ivEmergencyContact;
        this.ivLogout = ivLogout;
        this.ivMetroCards = ivMetroCards;
        this.ivOffers = ivOffers;
        this.ivRateus = ivRateus;
        this.navigationHeader = navigationHeader;
        this.profilePic = profilePic;
        this.toolbarId = toolbarId;
        this.tvAboutDesc = tvAboutDesc;
        this.tvAboutLabel = tvAboutLabel;
        this.tvAboutOyeDesc = tvAboutOyeDesc;
        this.tvAboutOyeLabel = tvAboutOyeLabel;
        this.tvContactUsDesc = tvContactUsDesc;
        this.tvContactUsLabel = tvContactUsLabel;
        this.tvEmergencyContactDesc = tvEmergencyContactDesc;
        this.tvEmergencyContactLabel = tvEmergencyContactLabel;
        this.tvLogout = tvLogout;
        this.tvMyMetroCardsDesc = tvMyMetroCardsDesc;
        this.tvMyMetroCardsLabel = tvMyMetroCardsLabel;
        this.tvNumber = tvNumber;
        this.tvOffersDesc = tvOffersDesc;
        this.tvOffersLabel = tvOffersLabel;
        this.tvRateUsDesc = tvRateUsDesc;
        this.tvRateUsLabel = tvRateUsLabel;
        this.tvUserName = tvUserName;
        this.tvVersionLabel = tvVersionLabel;
    }

    /**
     * Returns the layout root, the view to show or to add to a parent.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent: the root is not attached and gets no parent layout params.
     */
    public static ActivityProfileV3Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityProfileV3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater only borrows the parent's layout
        // params. Attaching happens next and requires a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_profile_v3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks the views up in field order; the first one missing is named in the thrown
     * NullPointerException.
     */
    public static ActivityProfileV3Binding bind(@NonNull View rootView) {
        // Set before each lookup so the code after the labeled block can name the view that was
        // missing.
        int id;
        // A break from this block skips the return and falls through to the throw below. The block
        // can't finish normally, because it ends in return.
        missingId: {
            // Lookups run in field order: icons first, then the header views and the toolbar, then
            // the texts. findViewById searches the root and all its descendants.
            id = R.id.ivAbout;
            ImageView ivAbout = rootView.findViewById(id);
            if (ivAbout == null) {
                break missingId;
            }

            id = R.id.ivAboutOye;
            ImageView ivAboutOye = rootView.findViewById(id);
            if (ivAboutOye == null) {
                break missingId;
            }

            id = R.id.ivContactUs;
            ImageView ivContactUs = rootView.findViewById(id);
            if (ivContactUs == null) {
                break missingId;
            }

            id = R.id.ivEmergencyContact;
            ImageView ivEmergencyContact = rootView.findViewById(id);
            if (ivEmergencyContact == null) {
                break missingId;
            }

            id = R.id.ivLogout;
            ImageView ivLogout = rootView.findViewById(id);
            if (ivLogout == null) {
                break missingId;
            }

            id = R.id.ivMetroCards;
            ImageView ivMetroCards = rootView.findViewById(id);
            if (ivMetroCards == null) {
                break missingId;
            }

            id = R.id.ivOffers;
            ImageView ivOffers = rootView.findViewById(id);
            if (ivOffers == null) {
                break missingId;
            }

            id = R.id.ivRateus;
            ImageView ivRateus = rootView.findViewById(id);
            if (ivRateus == null) {
                break missingId;
            }

            // A failure here means all eight icons were found but the header was not; views after
            // it are never looked up.
            id = R.id.navigationHeader;
            LinearLayout navigationHeader = rootView.findViewById(id);
            if (navigationHeader == null) {
                break missingId;
            }

            id = R.id.profilePic;
            ImageView profilePic = rootView.findViewById(id);
            if (profilePic == null) {
                break missingId;
            }

            id = R.id.toolbarId;
            // The include is fetched as a plain View and wrapped by ToolbarBinding.bind on the
            // next line.
            View toolbarId = rootView.findViewById(id);
            if (toolbarId == null) {
                break missingId;
            }
            ToolbarBinding binding_toolbarId = ToolbarBinding.bind(toolbarId);

            // From here on every lookup is a TextView; a view with one of these ids that is not a
            // TextView fails the assignment with ClassCastException.
            id = R.id.tvAboutDesc;
            TextView tvAboutDesc = rootView.findViewById(id);
            if (tvAboutDesc == null) {
                break missingId;
            }

            id = R.id.tvAboutLabel;
            TextView tvAboutLabel = rootView.findViewById(id);
            if (tvAboutLabel == null) {
                break missingId;
            }

            id = R.id.tvAboutOyeDesc;
            TextView tvAboutOyeDesc = rootView.findViewById(id);
            if (tvAboutOyeDesc == null) {
                break missingId;
            }

            id = R.id.tvAboutOyeLabel;
            TextView tvAboutOyeLabel = rootView.findViewById(id);
            if (tvAboutOyeLabel == null) {
                break missingId;
            }

            id = R.id.tvContactUsDesc;
            TextView tvContactUsDesc = rootView.findViewById(id);
            if (tvContactUsDesc == null) {
                break missingId;
            }

            id = R.id.tvContactUsLabel;
            TextView tvContactUsLabel = rootView.findViewById(id);
            if (tvContactUsLabel == null) {
                break missingId;
            }

            id = R.id.tvEmergencyContactDesc;
            TextView tvEmergencyContactDesc = rootView.findViewById(id);
            if (tvEmergencyContactDesc == null) {
                break missingId;
            }

            id = R.id.tvEmergencyContactLabel;
            TextView tvEmergencyContactLabel = rootView.findViewById(id);
            if (tvEmergencyContactLabel == null) {
                break missingId;
            }

            id = R.id.tvLogout;
            TextView tvLogout = rootView.findViewById(id);
            if (tvLogout == null) {
                break missingId;
            }

            id = R.id.tvMyMetroCardsDesc;
            TextView tvMyMetroCardsDesc = rootView.findViewById(id);
            if (tvMyMetroCardsDesc == null) {
                break missingId;
            }

            id = R.id.tvMyMetroCardsLabel;
            TextView tvMyMetroCardsLabel = rootView.findViewById(id);
            if (tvMyMetroCardsLabel == null) {
                break missingId;
            }

            id = R.id.tvNumber;
            TextView tvNumber = rootView.findViewById(id);
            if (tvNumber == null) {
                break missingId;
            }

            id = R.id.tvOffersDesc;
            TextView tvOffersDesc = rootView.findViewById(id);
            if (tvOffersDesc == null) {
                break missingId;
            }

            id = R.id.tvOffersLabel;
            TextView tvOffersLabel = rootView.findViewById(id);
            if (tvOffersLabel == null) {
                break missingId;
            }

            id = R.id.tvRateUsDesc;
            TextView tvRateUsDesc = rootView.findViewById(id);
            if (tvRateUsDesc == null) {
                break missingId;
            }

            id = R.id.tvRateUsLabel;
            TextView tvRateUsLabel = rootView.findViewById(id);
            if (tvRateUsLabel == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            // Last lookup; reaching the return below means all 29 lookups succeeded.
            id = R.id.tvVersionLabel;
            TextView tvVersionLabel = rootView.findViewById(id);
            if (tvVersionLabel == null) {
                break missingId;
            }

            // The toolbar argument is the nested binding, not the found view; the root cast to
            // LinearLayout is the last point where bind can fail.
            return new ActivityProfileV3Binding((LinearLayout) rootView,
                    ivAbout,
                    ivAboutOye,
                    ivContactUs,
                    ivEmergencyContact,
                    ivLogout,
                    ivMetroCards,
                    ivOffers,
                    ivRateus,
                    navigationHeader,
                    profilePic,
                    binding_toolbarId,
                    tvAboutDesc,
                    tvAboutLabel,
                    tvAboutOyeDesc,
                    tvAboutOyeLabel,
                    tvContactUsDesc,
                    tvContactUsLabel,
                    tvEmergencyContactDesc,
                    tvEmergencyContactLabel,
                    tvLogout,
                    tvMyMetroCardsDesc,
                    tvMyMetroCardsLabel,
                    tvNumber,
                    tvOffersDesc,
                    tvOffersLabel,
                    tvRateUsDesc,
                    tvRateUsLabel,
                    tvUserName,
                    tvVersionLabel);
        }
        // getResourceName turns the stored id into its full resource name, which is appended to
        // the message. For example, a missing tvNumber gives a name ending in id/tvNumber.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
