package com.solrevia.ntao.ik.b

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solrevia.ntao.ik.base.BaseFragment

/**
 * The pages of the main screen's tabs, one fragment per tab in the order given.
 */
@Suppress("DEPRECATION")
class TabPagerAdapter(fm: FragmentManager, private val fragments: List<BaseFragment>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
