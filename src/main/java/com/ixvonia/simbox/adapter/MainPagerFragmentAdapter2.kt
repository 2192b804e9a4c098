/*
 * Pages one fragment per SIM card and tries to keep each card's fragment when cards are added,
 * removed or reordered. addPagers replaces the card maps in place, saves the old imsi order in
 * preSims and rebuilds fragments. While rebuilding, it reuses any fragment found through the tag
 * that ids holds for its imsi. instantiateItem records those tags and getItemId keys pages by
 * imsi. getItemPosition uses preSims and sims to tell the pager where each existing fragment now
 * belongs.
 */
package com.ixvonia.simbox.adapter

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixvonia.simbox.view.fragment.BaseFragment

class MainPagerFragmentAdapter2(var fm: FragmentManager, var sims: MutableList<Map<String, String>>, var clazz: Class<BaseFragment>) :
    FragmentPagerAdapter(fm) {

    private val fragments: MutableList<BaseFragment> = mutableListOf()
    private val preSims = mutableListOf<String>()
    //记录所有的id
    private val ids: MutableMap<String, String> = mutableMapOf()

    override fun getItem(position: Int): BaseFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemPosition(fragment: Any): Int {

        // The title holds the fragment's imsi, as set in createFragment.
        val title = (fragment as BaseFragment).title
        Log.e("info","sims=="+sims)
        Log.e("info","preSims=="+preSims)
        var newId = -1
        var preId = -1

        // With a duplicated imsi, newId ends on the last match, while indexOf below gives the
        // first.
        sims.forEachIndexed { newindex, it->
            if (it.get("imsi") == title) {
                newId = newindex
            }
        }
        preId = preSims.indexOf(title)

        Log.e("info","===========title="+title+"  newId="+newId+"  preId="+preId)

        // Example: old [A,B], new [B,C]. B gives newId 0 and preId 1, so 0 is returned. A is not
        // found and gets POSITION_NONE. A card at the same index stays POSITION_UNCHANGED.
        return if (newId != -1 && newId == preId) {
            POSITION_UNCHANGED
        } else if(newId != -1){ //找到这个imsi数据
            newId
        }else{
            POSITION_NONE
        }
    }

    override fun getPageTitle(position: Int): String {

        return "SIM${position + 1}"
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Matches the tag form FragmentPagerAdapter gives its fragments, so createFragment can
        // later find this fragment with findFragmentByTag.
        val tag = "android:switcher:" + container.id.toString() + ":" + getItemId(position)
        val imsi = sims[position].get("imsi")
        // Throws if the card map has no "imsi" entry.
        ids[imsi!!]=tag

        Log.e("info","android:switcher:"+container.id+":"+position)
        return super.instantiateItem(container, position)
    }
    /**
     * The id is derived from this imsi, so it stays with the card when its position changes.
     */
    override fun getItemId(position: Int): Long {
        val imsi=sims[position].get("imsi")
        return imsi.hashCode().toLong()
    }
    fun addPagers(sims: List<Map<String, String>>) {
        // The snapshot must be taken before sims is replaced, because getItemPosition compares the
        // old positions against the new ones.
        preSims.clear()
        this.sims.forEach {
            preSims.add( it.get("imsi").toString())
        }

        fragments.clear()
        this.sims.clear()
        this.sims.addAll(sims)

        for (i in 0 until sims.size) {
            // A card map without "imsi" throws here.
            val imsi = sims[i].get("imsi")!!
            val fragment = createFragment(imsi,clazz)
            fragments.add(fragment)
        }
        Log.e("info","===="+fragments)
    }

    private fun createFragment(imsi:String,clazz: Class<BaseFragment>): BaseFragment {
        // A new fragment titled with the imsi is made when the imsi was never instantiated or its
        // tagged fragment is no longer in fm; otherwise the existing instance is returned.
        if(!ids.containsKey(imsi)){
            val fragment = clazz.newInstance()
            val bundle = Bundle()
            bundle.putString("imsi",imsi)
            fragment.arguments = bundle
            fragment.title = imsi
            return fragment
        }else{
            var tag=ids[imsi]
            var fragement=fm.findFragmentByTag(tag)
            Log.e("info","findFragmentByTag:"+fragement)
            if(fragement!=null){
                return fragement as BaseFragment
            }else{
                val fragment = clazz.newInstance()
                val bundle = Bundle()
                bundle.putString("imsi",imsi)
                fragment.arguments = bundle
                fragment.title = imsi
                return fragment
            }

        }
    }



    private fun needFilter(sims: List<Map<String, String>>): Boolean {
        //如果当前数组不为空，且数组长度相等，在继续判断其中的imsi是否相等，如果相等，说明不用替换数据，返回true,
        var result = false
        if (preSims.isNotEmpty() && preSims.size == sims.size) {
            result = true
            preSims.forEachIndexed { index, it ->
                if(it != sims[index].get("imsi")){
                    result = false
                }
            }
        }

        return result
    }


}
