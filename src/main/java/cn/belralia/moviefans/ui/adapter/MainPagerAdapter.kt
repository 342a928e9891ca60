/*
 * Serves a fixed list of fragments to a ViewPager by position; pages moving off screen may be
 * destroyed and recreated through getItem.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class MainPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>)
  : FragmentStatePagerAdapter(fm) {

  override fun getCount(): Int {
    return fragments.size
  }

  override fun getItem(position: Int): Fragment {
    return fragments[position]
  }
}
