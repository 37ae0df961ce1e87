/*
 * Shows one image per JSONArray entry as a ViewPager page, loaded by Glide over a placeholder.
 * instantiateItem inflates the page, attaches it to the container and returns that same view as
 * the page key, so isViewFromObject can match by identity and destroyItem can remove it.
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

class GameBannerPagerAdapter(private val context: Context, private val imageArray: JSONArray) :
    PagerAdapter() {
    override fun getCount(): Int {
        return imageArray.length()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with attachToRoot false, so the addView below is what attaches the page.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_imageview, container, false)
        val imageView = itemView.findViewById<View>(R.id.imageView) as ImageView
        Glide.with(context)
            .load(imageArray[position])
            .apply(
                RequestOptions.placeholderOf(R.drawable.home_top_placeholder)
            )
            .into(imageView)
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
