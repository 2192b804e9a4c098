/*
 * Builds the fixed four-page home pager: dialing history, SIM contacts, message history and the
 * personal page, at positions 0 to 3 in that order. For each page, the init block first asks the
 * FragmentManager for an attached fragment of that class. A found fragment is reused; a missing
 * one is created. The result is held both in its typed field and in fragments, which getItem and
 * getCount read.
 */
package com.ixvonia.simbox.adapter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixvonia.simbox.view.fragment.BaseFragment
import com.ixvonia.simbox.view.fragment.DialingHistoryFragment
import com.ixvonia.simbox.view.fragment.MessageHistoryFragment
import com.ixvonia.simbox.view.fragment.PersonalFragmentV2
import com.ixvonia.simbox.view.fragment.SimContactFragment

class MainHomePagerFragmentAdapter(var fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    var mDialingHistoryFragment: DialingHistoryFragment? = null
    var mSimContactFragment: SimContactFragment? = null
    var mMessageHistoryFragment: MessageHistoryFragment? = null
    var mPersonalFragmentV2: PersonalFragmentV2? = null

    var fragments: MutableList<BaseFragment> = mutableListOf()

    init {
        fragments.clear()
        var name = DialingHistoryFragment::class.java.name
        // The cast is to a nullable type, so a missing fragment yields null instead of throwing;
        // findFragment compares exact class names, so the cast cannot meet another class.
        mDialingHistoryFragment = findFragment(name) as DialingHistoryFragment?
        if (mDialingHistoryFragment == null) {
            mDialingHistoryFragment = DialingHistoryFragment()
        }
        fragments.add(mDialingHistoryFragment!!)
        name = SimContactFragment::class.java.name
        mSimContactFragment = findFragment(name) as SimContactFragment?
        if (mSimContactFragment == null) {
            mSimContactFragment = SimContactFragment()
        }
        fragments.add(mSimContactFragment!!)

        name = MessageHistoryFragment::class.java.name
        mMessageHistoryFragment = findFragment(name) as MessageHistoryFragment?
        if (mMessageHistoryFragment == null) {
            mMessageHistoryFragment = MessageHistoryFragment()
        }
        fragments.add(mMessageHistoryFragment!!)

        name = PersonalFragmentV2::class.java.name
        mPersonalFragmentV2 = findFragment(name) as PersonalFragmentV2?
        if (mPersonalFragmentV2 == null) {
            mPersonalFragmentV2 = PersonalFragmentV2()
        }
        fragments.add(mPersonalFragmentV2!!)
    }

    /**
     * Returns the first fragment in fm whose runtime class name equals name exactly, so a subclass
     * does not match; null when none is attached.
     */
    private fun findFragment(name: String): Fragment? {
        fm.fragments.forEach { fragment ->
            if (TextUtils.equals(fragment.javaClass.name, name)) {
                return fragment
            }
        }
        return null
    }

    override fun getItem(position: Int): BaseFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE tells FragmentStatePagerAdapter that every page is gone after
        // notifyDataSetChanged, so all pages are destroyed and requested again through getItem.
        return POSITION_NONE
    }

}
