/*
 * Hosts two fragments in the fl_fragment container, the silent mode screen and its time-setting
 * screen, and shows one at a time. Each show method adds its fragment under a fixed tag, or shows
 * it if already added, and hides the other one in the same transaction. initView looks both
 * fragments up by tag so that instances restored after recreation are reused, then shows the main
 * one and switches to the time-set one if it was visible.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.util.Log
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SilentModePresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.fragment.SilentModeFragment
import com.ixvonia.simbox.view.fragment.SilentModeTimeSetFragment

class SilentModeActivity : BaseMvpActivity<SilentModeActivity, SilentModePresenter>(){
    /**
     * Both fields hold the tagged fragment instances; the show methods create them on first use.
     */
    private var silentModeFragment: SilentModeFragment? = null
    private var silentModeTimeSetFragment: SilentModeTimeSetFragment? = null

    override fun tellMeLayout(): Int {
        return R.layout.activity_silent_mode
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun getPresenterClass(): Class<SilentModePresenter> {
        return SilentModePresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // This lookup must come before showSilentModeFragment, or it would create and add a second
        // SilentModeFragment next to the restored one.
        silentModeFragment = supportFragmentManager.findFragmentByTag("silentModeFragment") as SilentModeFragment?
        showSilentModeFragment()

        // The time-set fragment is shown only if it was restored and not hidden; otherwise the
        // main fragment stays visible.
        silentModeTimeSetFragment = supportFragmentManager.findFragmentByTag("silentModeTimeSetFragment") as SilentModeTimeSetFragment?
        if(silentModeTimeSetFragment!=null && !silentModeTimeSetFragment!!.isHidden) {
            showSilentModeTimeSetFragment()
        }
        Log.e("info","======" + silentModeFragment?.isAdded + "       " + silentModeTimeSetFragment?.isAdded)
    }
    fun showSilentModeFragment(){
        val ft = supportFragmentManager.beginTransaction()
        if(silentModeFragment==null){
            silentModeFragment = SilentModeFragment()
            ft.add(R.id.fl_fragment,silentModeFragment!!,"silentModeFragment")
        }else{
            // An instance that is not yet added is added rather than shown, since show only
            // changes the visibility of an added fragment.
            if(silentModeFragment!!.isAdded){
                ft.show(silentModeFragment!!)
            }else{
                ft.add(R.id.fl_fragment,silentModeFragment!!, "silentModeFragment")
            }
        }
        // Hiding the other fragment in the same transaction leaves only one visible in the
        // container.
        if(silentModeTimeSetFragment!=null && silentModeTimeSetFragment!!.isAdded){
            ft.hide(silentModeTimeSetFragment!!)
        }
        // commit schedules the transaction rather than running it at once, so isAdded can still
        // read false right after this call.
        ft.commit()
    }
    fun showSilentModeTimeSetFragment(){
        val ft = supportFragmentManager.beginTransaction()
        if(silentModeTimeSetFragment==null){
            silentModeTimeSetFragment = SilentModeTimeSetFragment()
            ft.add(R.id.fl_fragment,silentModeTimeSetFragment!!, "silentModeTimeSetFragment")
        }else{
            if(silentModeTimeSetFragment!!.isAdded){
                ft.show(silentModeTimeSetFragment!!)
            }else{
                ft.add(R.id.fl_fragment,silentModeTimeSetFragment!!, "silentModeTimeSetFragment")
            }
        }
        if(silentModeFragment!=null && silentModeFragment!!.isAdded){
            ft.hide(silentModeFragment!!)
        }
        ft.commit()
    }
}
