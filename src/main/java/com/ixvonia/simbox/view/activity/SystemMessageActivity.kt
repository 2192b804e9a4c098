/*
 * Shows a list of messages read from the local message table for one fixed number value, newest
 * first. A cursor loader with id 1 feeds onLoadFinished, which refills the shared list behind the
 * adapter and switches between empty and data views, hiding the clear-all toolbar action when
 * there is nothing to clear. The loader restarts on every resume and is destroyed with the
 * activity, while onPause asks the presenter to mark messages read. Rows of business type 3 or 7
 * get a tappable area that opens permission screens or a browser page built from the row's ext
 * JSON. initData must run before initView, because initView attaches mAdapter to the RecyclerView.
 */
package com.ixvonia.simbox.view.activity

import android.database.Cursor
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SystemMessagePresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.CalendarUtil
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ActionBar
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.ToolBar

class SystemMessageActivity : BaseMvpActivity<SystemMessageActivity, SystemMessagePresenter>(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The adapter is built over this same instance, and onLoadFinished clears and refills it
     * before passing it to setNewData.
     */
    val list: ArrayList<Message> = arrayListOf()
    var mAdapter: BaseQuickAdapter<Message, BaseViewHolder>? = null

    override fun getPresenterClass(): Class<SystemMessagePresenter> {
        return SystemMessagePresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_system_message
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        initData()
        initView()
    }

    private fun initData() {
        mAdapter = object : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.adapter_system_message, list) {
            override fun convert(helper: BaseViewHolder, item: Message) {
                LogUtils.d(item)
                val tvText = helper.getView<TextView>(R.id.tvText)
                tvText.autoLinkMask = Linkify.ALL
                tvText.text = item.text

                val tvTime = helper.getView<TextView>(R.id.tvTime)
                tvTime.text = CalendarUtil.formatMsgTime(item.time)
                // Read rows get a light time colour and unread rows a blue one.
                if (item.isRead) {
                    tvTime.setTextColor(ContextCompat.getColor(this@SystemMessageActivity, R.color.light_text_color))
                } else {
                    tvTime.setTextColor(ContextCompat.getColor(this@SystemMessageActivity, R.color.blue_text_color))
                }

                val tvIsRead = helper.getView<TextView>(R.id.tvIsRead)
                val tvTitle = helper.getView<TextView>(R.id.tvTitle)
                // The title is reset first because view holders are reused, so a missing or
                // unparsable ext never shows an earlier row's title.
                tvTitle.text = ""
                try {
                    val jsonObject = JSON.parseObject(item.ext)
                    // An absent "title" key becomes an empty string; for example, {"title":"Hi"}
                    // shows "Hi".
                    tvTitle.text = "${jsonObject["title"] ?: ""}"
                } catch (e: Exception) {
                    tvTitle.text = ""
                }

                // Business type 3 opens the permission screens, 7 opens a web page
                helper.getView<LinearLayout>(R.id.llView).visibility = if (item.businessType == 3 || item.businessType == 7) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The listener is set on every row, but only types 3 and 7 act on a tap, and other
                // rows hide this view.
                helper.getView<LinearLayout>(R.id.llView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (item.businessType == 3) {
                            if (Constants.openPermissionController()) {
                                ActivityUtils.startActivity(PermissionControllerActivity::class.java)
                            } else {
                                ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java)
                            }
                        } else if (item.businessType == 7) {
                            goToView(item)
                        }
                    }
                })
                if (item.isRead) {
                    tvIsRead?.visibility = View.GONE
                } else {
                    tvIsRead?.visibility = View.VISIBLE
                }
            }
        }
        // Id 1 is the same id used by restartLoader and destroyLoader, so all three refer to one
        // loader.
        supportLoaderManager.initLoader(1, Bundle(), this)
    }

    /**
     * The constructor parameters follow the query's column order 0 to 7, which onLoadFinished
     * reads by index.
     */
    open class Message(
        var rowid: Int,
        var imsi: String,
        var number: String?,
        var time: String?,
        var isRead: Boolean,
        var text: String?,
        var businessType: Int,
        var ext: String?)

    fun goToView(item: Message) {
        /**
         * Any exception from parsing ext or starting the browser is printed, and the tap then does
         * nothing else.
         */
        try {
            val jsonObject = JSON.parseObject(item.ext)
            val url = "${jsonObject["url"]}"
            val title = "${jsonObject["title"]}"
            BrowserActivity.start(this@SystemMessageActivity, title, url)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initView() {
        val mToolBar = findViewById<ToolBar>(R.id.mToolBar)
        mToolBar?.let {
            it.showLeftImage(R.mipmap.back, View.OnClickListener {
                onBackPressed()
            })
            val tvClearAll = mToolBar.findViewById<ActionBar>(R.id.mActionBar).findViewById<TextView>(R.id.rightTitle)
            var isOnClick = true
            tvClearAll.isClickable = isOnClick

            val toolbarText = getString(R.string.system_client)
            mToolBar.setTitle(toolbarText)
            mToolBar.showRightTitle(R.string.clear_all, View.OnClickListener {
                DialogUtil.createConfirmDialog(this@SystemMessageActivity, null,
                        mToolBar.mContext.getString(R.string.clear_all_sys_message), null, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        mPresenter?.clearAllSysMessage()
                    }
                }, true, true)
            })
        }
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mAdapter
        }

        // The loading view stays up until the first onLoadFinished switches to the empty or data
        // view.
        varyViewHelper?.bindAndSetEmptyView(findViewById<RecyclerView>(R.id.mRecyclerView), EmptyView.Type.EMPTY_SYSTEM_MESSAGE)
        varyViewHelper?.showLoadingView()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val wrapper = DbHelper3.getInstance().databaseWrapper
        // The columns are selected in the order that onLoadFinished reads by position, and
        // descending time puts the newest message first.
        val query = wrapper.rawQuery("select rowid, imsi, number, time, isRead, text, businessType, ext from message where number = 'GlocalMe Call' order by time desc", null)

        return MultiCursorLoader(mActivity, query as Cursor)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, c: Cursor?) {
        // The list is cleared even when the cursor is null.
        list.clear()
        if (c != null) {
            // An empty cursor shows the empty view, which also hides the clear-all action.
            if (c.count <= 0) {
                showEmptyView()
            } else {
                showContentView()
            }
            (if (c.count > 0 && !c.isClosed) c else null)?.let {
                try {
                    // The cursor is rewound before the first row so the loop reads every row, even
                    // if an earlier reader left it moved.
                    it.moveToPosition(-1)
                    while (it.moveToNext()) {
                        list.add(Message(rowid = it.getInt(0),
                                imsi = it.getString(1),
                                number = it.getString(2),
                                time = it.getString(3),
                                isRead = it.getInt(4) == 1,
                                text = it.getString(5),
                                businessType = it.getInt(6),
                                ext = it.getString(7) ?: ""
                        ))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mAdapter?.setNewData(list)
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        list.clear()
    }

    override fun onResume() {
        super.onResume()
        // The query runs again on each resume, so changes made while the screen was away show up.
        reLoadMessage()
    }

    override fun onPause() {
        super.onPause()
        // Messages are marked read when the screen is left; the reload on the next resume then
        // shows them as read.
        mPresenter?.setSystemMsgIsRead()
    }

    override fun onDestroy() {
        super.onDestroy()
        supportLoaderManager.destroyLoader(1)
    }

    fun showEmptyView() {
        varyViewHelper?.showEmptyView()
        // The clear-all view is looked up again here rather than reused from initView.
        var tvClearAll = findViewById<ActionBar>(R.id.mActionBar).findViewById<TextView>(R.id.rightTitle)
        tvClearAll.visibility = View.GONE
    }

    fun showContentView() {
        varyViewHelper?.showDataView()
        var tvClearAll = findViewById<ActionBar>(R.id.mActionBar).findViewById<TextView>(R.id.rightTitle)
        tvClearAll.visibility = View.VISIBLE
    }

    fun reLoadMessage() {
        supportLoaderManager?.restartLoader(1, Bundle(), this)
    }
}
