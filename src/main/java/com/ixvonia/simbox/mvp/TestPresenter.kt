package com.ixvonia.simbox.mvp

/**
 * Presenter of the MVP test screen: counts the button taps and shows the count on the screen.
 */
class TestPresenter : RxPresenter<TestActivity>() {
    private var count = 0

    fun addCount() {
        count++
        view?.setCount(count)
    }
}
