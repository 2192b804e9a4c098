/*
 * Shows a call-rating screen that closes itself after a short countdown unless the user acts.
 * initView reads the caller flag from the intent, wires the Skip and Confirm buttons and starts
 * the countdown. Any rating change, or a Confirm press, cancels the countdown. The chosen star
 * count is kept in level and passed with the caller flag to the presenter on Confirm. The timer's
 * disposable is shared state, cancelled again in onDestroy.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CallQualityScorePresenter
import com.ixvonia.simbox.util.StatusBarUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class  CallQualityScoreActivity : BaseMvpActivity<CallQualityScoreActivity,CallQualityScorePresenter>(),
    RatingBar.OnRatingBarChangeListener{
    var caller:Boolean = false
    override fun getPresenterClass(): Class<CallQualityScorePresenter> {
        return CallQualityScorePresenter::class.java
    }
    var level:Int =0
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // caller is true only when the extra equals 1; a missing extra defaults to 0, giving
        // false.
        caller=intent.getIntExtra("CURRENT_DIAL_TYPE",0)==1
        Timber.e("caller:$caller")

        findViewById<TextView>(R.id.btSkip).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.btConfirm).setOnClickListener{
            cancelFinishUpdate()
            Timber.e("level:$level")
            mPresenter?.setScore(caller,level)
        }
        val ratingBar  = this.findViewById<AppCompatRatingBar>(R.id.ratingBar)
        ratingBar.onRatingBarChangeListener=this
        rescheduleFinishUpdate()
    }

    private var timeDisposable: Disposable? = null

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        val tvScoreDetail  = this.findViewById<TextView>(R.id.tvScoreDetail)
        tvScoreDetail.visibility = View.VISIBLE
        val btConfirm  = this.findViewById<TextView>(R.id.btConfirm)
        btConfirm.visibility = View.VISIBLE

        if(fromUser&&ratingBar!=null){
            ratingBar?.rating = rating
        }

        // level keeps only the whole-star part of the rating, so 3.5 becomes 3.
        level=ratingBar?.rating?.toInt()!!
        // Once a rating is set, the auto-close stops and the Skip label drops its seconds suffix.
        cancelFinishUpdate()
        val tv = findViewById<TextView>(R.id.btSkip)
        tv.text = getString(R.string.skip)


    }


    /**
     * intervalRange emits 0 through 5, the first at once and then one per second. The label
     * therefore reads 5S down to 0S, and onComplete closes the screen about five seconds after
     * start. Ticks arrive off the main thread, hence runOnUiThread.
     */
    private fun rescheduleFinishUpdate() {
        // 重新设置计数逻辑
        timeDisposable = Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS)
            .subscribe(
                { t: Long ->
                    this.runOnUiThread {
                        val tv = findViewById<TextView>(R.id.btSkip)
                        tv.text =
                            getString(R.string.skip) + " (" + (5 - t).toString() + "S)"
                    }
                },
                {
                    // Ignore errors .
                },
                {
                    this.runOnUiThread {
                        this.finish()
                    }
                }
            )
    }
    private fun cancelFinishUpdate() {
        // 如果计时还没有结束，取消它
        val timeDisposable = timeDisposable
        if (timeDisposable != null && !timeDisposable.isDisposed) {
            timeDisposable.dispose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it cannot update views or call finish after the activity is
        // destroyed.
        cancelFinishUpdate()
    }

    override fun needToolBar(): Boolean {
        return false
    }
    override fun tellMeLayout(): Int {
        return R.layout.activity_call_quality_score
    }


}
