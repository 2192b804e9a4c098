/*
 * Presenter for PermissionOperationGuideActivity that adds no members and relies entirely on
 * RxPresenter.
 */
package com.ixvonia.simbox.presenter.permissionguide

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity

class PermissionOperationGuidePresenter : RxPresenter<PermissionOperationGuideActivity>() {
}
