/*
 * Gives an Activity typed, by-id access to the views of the driver safety details layout. Each
 * property is a getter with no backing field, so every read runs a fresh findViewById on the
 * activity's current content and caches nothing.
 */
package kotlinx.android.synthetic.main.activity_driver_safety_details

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.weldaria.oyerider.R

/*
 * The view accessors the kotlin-android-extensions plugin generated for activity_driver_safety_details
 * (the plugin is gone): each looks its view up by id in the activity's content.
 */

val Activity.cvDescCards: CardView get() = findViewById(R.id.cvDescCards)
/**
 * The declared non-null type means a lookup that finds no view with this id throws at the read
 * instead of handing back null.
 */
val Activity.ivCross: ImageView get() = findViewById(R.id.ivCross)
val Activity.tabLayoutCards: TabLayout get() = findViewById(R.id.tabLayoutCards)
val Activity.tabLayoutPics: TabLayout get() = findViewById(R.id.tabLayoutPics)
val Activity.tabLayoutSafetyTips: TabLayout get() = findViewById(R.id.tabLayoutSafetyTips)
val Activity.tvCheckedOn: TextView get() = findViewById(R.id.tvCheckedOn)
val Activity.tvHeader: TextView get() = findViewById(R.id.tvHeader)
val Activity.tvSafetyTipsLabel: TextView get() = findViewById(R.id.tvSafetyTipsLabel)
val Activity.tvTemp: TextView get() = findViewById(R.id.tvTemp)
val Activity.viewPagerDescCards: ViewPager get() = findViewById(R.id.viewPagerDescCards)
val Activity.viewPagerPics: ViewPager get() = findViewById(R.id.viewPagerPics)
val Activity.viewPagerSafetyTips: ViewPager get() = findViewById(R.id.viewPagerSafetyTips)
