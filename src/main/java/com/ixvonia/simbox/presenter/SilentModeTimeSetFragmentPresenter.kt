/*
 * Presenter for SilentModeTimeSetFragment, adding no behaviour to RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.fragment.SilentModeTimeSetFragment

class SilentModeTimeSetFragmentPresenter :RxPresenter<SilentModeTimeSetFragment>(){
}
