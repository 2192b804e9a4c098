/*
 * Empty presenter that ties the permission description screen to RxPresenter's lifecycle.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.PermissionDescriptionActivity

class PermissionDescriptionPresenter : RxPresenter<PermissionDescriptionActivity>() {

}
