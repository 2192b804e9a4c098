/*
 * Pages one fragment per SIM card, building each page by reflection from clazz with that card's
 * imsi and position as arguments. addPagers snapshots the current imsis into preSims, and
 * needFilter compares a new card list against that snapshot.
 */
package com.ixvonia.simbox.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.view.fragment.BaseFragment

class MainPagerFragmentAdapter(var fm: FragmentManager, var sims: List<CardInfoModel>, var clazz: Class<BaseFragment>) :
    FragmentStatePagerAdapter(fm) {
    private val preSims = mutableListOf<String>()

    override fun getItem(position: Int): Fragment {

        // newInstance needs a public no-argument constructor, and a fresh fragment is made on
        // every call.
        val fragment = clazz.newInstance()
        val bundle = Bundle()
        bundle.putString("imsi", sims[position].imsi)
        bundle.putInt("position", position)
        fragment.arguments = bundle
        fragment.title = sims[position].imsi.toString()
        return fragment
    }

    override fun getCount(): Int {
        return sims.size
    }

    override fun getPageTitle(position: Int): String {
        return "SIM${position + 1}"
    }

    fun addPagers(sims: List<CardInfoModel>) {
        preSims.clear()
        this.sims.forEach {
            preSims.add(it.imsi.toString())
        }
    }

    /**
     * True only when the snapshot is non-empty, has the same size and matches imsi by index:
     * ["a","b"] against ["a","b"] gives true, while ["b","a"] or an empty snapshot gives false.
     */
    fun needFilter(sims: List<CardInfoModel>): Boolean {
        //如果当前数组不为空，且数组长度相等，在继续判断其中的imsi是否相等，如果相等，说明不用替换数据，返回true,
        var result = false
        if (preSims.isNotEmpty() && preSims.size == sims.size) {
            result = true
            preSims.forEachIndexed { index, it ->
                if(it != sims[index].imsi){
                    result = false
                }
            }
        }

        return result
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
