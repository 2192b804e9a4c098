/*
 * Supplies a fragment pager with a fixed list of fragments: getItem returns the fragment at that
 * index and the page count equals the list size.
 */
package com.ixvonia.simbox.business.interception.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ixvonia.simbox.view.fragment.BaseFragment

class InterceptionRecordFragmentAdapter(val manager:FragmentManager,val fragmentList:List<BaseFragment>,val title:List<String>):
    FragmentPagerAdapter(manager) {
    override fun getItem(position: Int):
            BaseFragment  = fragmentList[position]

    override fun getCount(): Int =fragmentList.size
}
