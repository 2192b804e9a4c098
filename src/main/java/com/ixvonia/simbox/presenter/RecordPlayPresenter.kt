/*
 * Presenter for RecordPlayActivity that adds nothing beyond what RxPresenter provides.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.RecordPlayActivity

class RecordPlayPresenter : RxPresenter<RecordPlayActivity>() {

}
