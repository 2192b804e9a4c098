/*
 * Presenter bound to ContactActivity that adds nothing to RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.ContactActivity

class ContactPresenter: RxPresenter<ContactActivity>() {

}
