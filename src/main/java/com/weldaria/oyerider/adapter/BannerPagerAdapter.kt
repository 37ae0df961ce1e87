/*
 * Builds the pages of a banner carousel from a JSON array of image paths, one page per entry. For
 * each page, instantiateItem inflates one of two layouts depending on whether sectionName is
 * "Sanitized-Images". It then loads the image with Glide and attaches a click listener that logs
 * an analytics event chosen by the same check. The inflated view itself serves as the page key, so
 * isViewFromObject compares by identity and destroyItem casts it back to View to remove it.
 */
package com.weldaria.oyerider.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.weldaria.oyerider.R
import com.weldaria.oyerider.utils.AnalyticsEvents
import com.weldaria.oyerider.utils.analytics
import org.json.JSONArray

class BannerPagerAdapter(
    private val context: Context,
    private val sectionName: String?,
    private val baseUrl: String?,
    private val imageArray: JSONArray
) : PagerAdapter() {

    /**
     * Identity comparison works because instantiateItem returns the page view itself as the key
     * object.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return (view === o)
    }

    override fun getCount(): Int {
        return imageArray.length()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            if (sectionName == "Sanitized-Images") LayoutInflater.from(context).inflate(
                R.layout.item_imageview,
                container,
                false
            ) else LayoutInflater.from(context).inflate(R.layout.item_banners, container, false)
        val imageView = view.findViewById<View>(R.id.image_view) as ImageView
        // Absolute URLs load directly; relative paths are resolved against the base URL
        if (imageArray[position].toString()
                .startsWith("http") || imageArray[position].toString().startsWith("https")
        ) {
            Glide.with(context)
                .load(imageArray[position])
                .apply(RequestOptions.placeholderOf(R.drawable.bg_placeholder_banner))
                .centerCrop()
                .into(imageView)
        } else if (baseUrl != null) {
            // Reached only for relative paths; with a null baseUrl neither branch runs, no
            // placeholder is applied and the view keeps whatever its layout shows.
            Glide.with(context)
                .load(baseUrl + imageArray[position])
                .apply(RequestOptions.placeholderOf(R.drawable.bg_placeholder_banner))
                .centerCrop()
                .into(imageView)
        }

        // Under the PagerAdapter contract the page must be added to the container here; the pager
        // does not attach it itself.
        container.addView(view)
        // The click handler repeats the section check used for the layout, so the two banner kinds
        // log separate events.
        view.setOnClickListener {
            if (sectionName == "Sanitized-Images") {
                it.context.analytics()
                    .logEvent(AnalyticsEvents.AnalyticsEvent.sanitizedBannerClicked())
            } else {
                it.context.analytics().logEvent(AnalyticsEvents.AnalyticsEvent.bannerClicked())
            }
        }

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
