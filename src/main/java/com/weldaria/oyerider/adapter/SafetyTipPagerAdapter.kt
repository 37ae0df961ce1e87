/*
 * Supplies ViewPager pages from a JSON array of image objects, one page per element. Each page
 * inflates the banner layout and loads the object's "url" with Glide, either as given or joined to
 * baseUrl. It also attaches a BannerClickListener for that same object. instantiateItem adds the
 * page to the container and destroyItem removes it again.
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

import org.json.JSONArray

class SafetyTipPagerAdapter(context: Context, baseUrl: String?, imageArray: JSONArray) : PagerAdapter() {
    private val images: JSONArray
    private val context: Context
    private val baseUrl: String?
    override fun getCount(): Int {
        return images.length()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_banners, container, false)
        val imageView = view.findViewById<View>(R.id.bannerImageView) as ImageView

        val imageObject = images.getJSONObject(position)

        // Check if the URL is a complete URL or a path
        if (imageObject.getString("url").startsWith("http") || imageObject.getString("url")
                .startsWith("https")
        ) {
            // The URL is complete, load it directly
            run {
                Glide.with(context)
                    .load(imageObject.getString("url"))
                    .apply(RequestOptions.placeholderOf(R.drawable.bg_placeholder_banner))
                    .centerCrop()
                    .into(imageView)
            }
        } else {
            // The URL is a path, prepend the base URL; without a base URL nothing is loaded
            if (baseUrl != null) {
                // The base and the path are joined with no separator, so a base that ends in "/"
                // plus the path "tips/1.png" gives a full address, but a base without the trailing
                // slash runs the two together.
                Glide.with(context)
                    .load(baseUrl + "" + imageObject.getString("url"))
                    .apply(RequestOptions.placeholderOf(R.drawable.bg_placeholder_banner))
                    .centerCrop()
                    .into(imageView)
            }
        }
        // The listener gets the inflated page view and uses its context to open links and log
        // events.
        view.setOnClickListener(BannerClickListener(imageObject, view))
        // Add the view to the container
        container.addView(view)

        return view
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    init {
        this.context = context
        this.baseUrl = baseUrl
        this.images = imageArray
    }
}
