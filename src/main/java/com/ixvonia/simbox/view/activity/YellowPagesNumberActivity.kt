/*
 * Shows the detail screen for one phone number: its title and name, a stored contact photo if
 * there is one, a call history list, and buttons to call or message the number. The presenter
 * holds the number, current IMSI, offline flag and list adapter. The activity builds the adapter,
 * hands it to the presenter and starts its loader, and the presenter later calls showData or
 * showEmpty to refresh the list. Every tap is ignored while the presenter reports an offline card,
 * and call subscriptions are collected in mCompositeDisposable.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.DialHistoryAdapter
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.YellowPagesNumberPresenter
import com.ixvonia.simbox.util.BitmapAndStringUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.wcdb.WCDBRoomORMManager
import com.ixvonia.simbox.widget.RxDialogSureCancel
import kotlinx.android.synthetic.main.activity_yellow_pages_number.*
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class YellowPagesNumberActivity : BaseMvpActivity<YellowPagesNumberActivity, YellowPagesNumberPresenter>() {
    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_yellow_pages_number
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun getPresenterClass(): Class<YellowPagesNumberPresenter> {
        return YellowPagesNumberPresenter::class.java
    }

    /**
     * Order matters: the adapter is created in initAdapter, so it must exist before the list
     * handlers in initEvent read rows from it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initAdapter()
        initEvent()
    }

    private fun initView() {
        StatusBarUtil.StatusBarLightModeWithColor(this, R.color.transparent)
        ivBack.setOnClickListener {
            finish()
        }
        initMaterial()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mListView.isNestedScrollingEnabled = true
        }
        //设置输入的电话号
        mPresenter?.mNumber?.let { showPhoneInfoView(it) }
        // The contact lookup is awaited inside the coroutine before any view is touched, and it
        // returns null without querying when there is no normalized number.
        mainScope.launch {
            //从数据库获取头像信息
            val data = async {
                val normalizedNumber = mPresenter?.normalizedNumber
                if (normalizedNumber != null) {
                    return@async WCDBRoomORMManager.getInstance().database.vCardDao().findNameByNormalizedNumber(normalizedNumber)
                }
                return@async null
            }.await()
            //设置联系人头像
            if (data?.photoData != null && data.photoData != null) {
                // The name is replaced only when the stored contact has photo data, so a contact
                // without a photo keeps the raw number as its name.
                val icon = BitmapAndStringUtils.convertStringToIcon(data.photoData)
                if (icon != null) {
                    mivHead?.setImageBitmap(icon)
                }
                mTvName?.setText(data.contactName)
            }
        }
    }

    /**
     * 标题栏完全收起时切换为深色图标并显示标题
     */
    private fun initMaterial() {
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, i: Int) {
                // i is the negative offset, and the value is capped at 255, reached at 75% of the
                // scroll range. With a range of 400, an offset of -300 gives 255*300/300 = 255, so
                // dark icons and the title appear; -150 gives 127.5, so white icons stay and the
                // title is hidden.
                var color = (255 * Math.abs(i) / (layout.totalScrollRange * 0.75)).let {
                    if (it > 255) 255.toDouble() else it
                }
                if (color.toInt() == 255) {
                    ivBack.setImageResource(R.mipmap.back)
                    ivMore.setImageResource(R.mipmap.more)
                    mTvTitle?.visibility = View.VISIBLE
                } else {
                    ivBack.setImageResource(R.mipmap.back_white)
                    ivMore.setImageResource(R.mipmap.more_white)
                    mTvTitle?.visibility = View.GONE
                }
            }

        })
    }

    fun initAdapter() {
        // The adapter is stored on the presenter before initLoaderManager runs, so the loaded rows
        // have an adapter to fill.
        mPresenter?.mAdapter = DialHistoryAdapter(mActivity, null)
        mListView.adapter = mPresenter?.mAdapter
        mPresenter?.initLoaderManager()
    }


    fun initEvent() {
        //listview的Item点击事件
        mListView.setOnItemClickListener { parent, view, position, id ->
            if (mPresenter?.isOfflineCard!!) return@setOnItemClickListener
            var data = mPresenter?.mAdapter?.getItemData(position)
            if (data != null) {
                // checkAndCall reads the row's number and IMSI under these two keys.
                val map = HashMap<String, String>()
                map["phone_num"] = data.number!!
                map["phone_imsi"] = data.imsi!!
                SimCallManager.checkAndCall(mActivity, map).subscribe({
                    Timber.d("checkAndCall=$it")
                }, {
                    Timber.d("checkAndCall=$it")
                })?.let {
                    mCompositeDisposable?.add(it)
                }
            }
        }
        //listview的Item长按事件
        mListView.setOnItemLongClickListener { parent, view, position, id ->
            var data = mPresenter?.mAdapter?.getItemData(position)
            // A long press offers deletion only for rows with a startTime, which is the key passed
            // on to the presenter's delRecord.
            data?.startTime?.let {
                delRecord(it)
            }
            // Returning true consumes the long press, so the item click does not fire as well.
            return@setOnItemLongClickListener true
        }

        //短信按钮的点击事件
        mTvPhoneNumberMms.setOnClickListener {
            val isOffline = mPresenter?.isOfflineCard!!
            if (isOffline) return@setOnClickListener
            // This line is reached only when the card is not offline, so isOffline is always false
            // here.
            sendMessage(isOffline)
        }
        //电话按钮的点击事件
        mLlPhoneNumber?.setOnClickListener {
            // Dials the screen's own number with the presenter's current IMSI, not a history row's
            // IMSI.
            if (mPresenter?.isOfflineCard!!) return@setOnClickListener
            val map = HashMap<String, String>()
            map["phone_num"] = mPresenter?.mNumber!!
            map["phone_imsi"] = mPresenter?.currentImsi!!
            SimCallManager.checkAndCall(mActivity, map).subscribe({
                Timber.d("checkAndCall=$it")
            }, {
                Timber.d("checkAndCall=$it")
            })?.let {
                mCompositeDisposable?.add(it)
            }
        }
        // The more button stays hidden, and its listener does nothing.
        ivMore?.visibility = View.GONE
        ivMore?.setOnClickListener {
        }
    }

    //短信点击发送到短信详情界面
    private fun sendMessage(isOffline: Boolean) {
        var intent = Intent(mContext, MessageChatActivity::class.java)
        intent.putExtra("contactKey", "")
        // This is either the number itself or the contact name found by the database lookup.
        intent.putExtra("contactName", mTvName?.text)
        intent.putExtra("number", mPresenter?.mNumber!!)
        intent.putExtra("imsi", mPresenter?.currentImsi!!)
        intent.putExtra("isOffline", isOffline)
        startActivity(intent)
    }

    //点击删除弹出框
    private fun delRecord(startTime: String) {
        var rxDialog = RxDialogSureCancel(mContext)
        rxDialog.setTitle("")
        rxDialog.setContent("确定删除该条通话记录吗？")
        rxDialog.cancelView.setOnClickListener {
            rxDialog.cancel()
        }
        rxDialog.sureView.setOnClickListener {
            // The dialog closes first. The record is deleted only when a current IMSI is known.
            rxDialog.cancel()
            if (!TextUtils.isEmpty(mPresenter?.currentImsi)) {
                mPresenter?.delRecord(startTime, imsi = mPresenter?.currentImsi!!)
            }
        }
        rxDialog.show()
    }


    /**
     * 显示输入的电话号
     */
    private fun showPhoneInfoView(msg: String) {
        // All three views start with the same number, and only mTvName may later be overwritten by
        // a stored contact name.
        mTvPhoneNumber.text = msg
        mTvName.text = msg
        mTvTitle.text = msg
    }


    /**
     * Both showEmpty and showData just refresh the adapter, so the list shows whatever rows the
     * presenter has loaded into it.
     */
    fun showEmpty() {
        mPresenter?.mAdapter?.notifyDataSetChanged()
    }

    fun showData() {
        mPresenter?.mAdapter?.notifyDataSetChanged()
    }


}
