/*
 * Presenter for NetworkUnconnectedActivity that adds no behaviour beyond RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.NetworkUnconnectedActivity

class NetworkUnconnectedPresenter : RxPresenter<NetworkUnconnectedActivity>() {

}
