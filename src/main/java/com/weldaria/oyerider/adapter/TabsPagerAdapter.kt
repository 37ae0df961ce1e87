/*
 * Pages come from two parallel lists filled by addFragment, so titles[i] labels fragments[i].
 */
package com.weldaria.oyerider.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

@Suppress("DEPRECATION")
class TabsPagerAdapter(manager: FragmentManager, private val singleTab: Boolean) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    override fun getCount(): Int {
        // With singleTab true, only position 0 is shown however many fragments were added. At
        // least one addFragment call is needed before paging.
        return if(singleTab) 1 else fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged rebuild all pages.
     */
    override fun getItemPosition(item: Any): Int{
        return POSITION_NONE
    }

}
