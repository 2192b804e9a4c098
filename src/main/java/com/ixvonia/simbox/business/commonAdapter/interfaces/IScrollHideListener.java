/*
 * Callbacks for hiding or showing something as the user scrolls.
 */
package com.ixvonia.simbox.business.commonAdapter.interfaces;

public interface IScrollHideListener {
    /**
     * 上滑时触发
     */
    void onHide();
    /**
     * 下滑时触发
     */
    void onShow();
}
