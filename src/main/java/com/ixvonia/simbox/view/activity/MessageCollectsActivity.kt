/*
 * Shows the collected messages for the SIM named by the "imsi" extra. It asks the presenter for
 * the list on every onStart and closes itself when that list comes back empty. The presenter
 * answers through queryCollectMessageSuccess, which diffs the new list against the adapter's data
 * by rowid and by equality. Tapping a row opens a bottom sheet whose actions copy the text, open
 * the conversation, forward the text, or clear the collect flag in the database. The cardStatus
 * extra decides which sheet actions appear and whether launched chats are marked offline.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.CollectMessageAdapter
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.dbflow.querymodels.CollectMessageModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.MessageCollectsPresenter
import com.ixvonia.simbox.util.ClipboardUtils
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SizeUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.YellowPageInfo
import com.ixvonia.simbox.view.custom.recyclerviewdivider.HorizontalDividerItemDecoration
import com.ixvonia.simbox.weex.module.WXUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_message_collects.*
import kotlinx.android.synthetic.main.dialog_message_collects.*
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MessageCollectsActivity:BaseMvpActivity<MessageCollectsActivity, MessageCollectsPresenter>() {
    /**
     * Read from the launching intent and passed both to the presenter query and to every chat
     * intent built here; it stays null if the extra is absent.
     */
    private var imsi:String? = null
    /**
     * getIntExtra falls back to 0 when the extra is missing, so this is null only when there was
     * no intent at all. A value of 0 shows every sheet action, and 1 makes launched chats offline.
     */
    private var cardStatus:Int? = null
    private var mAdapter: CollectMessageAdapter? = null
    override fun tellMeLayout(): Int = R.layout.activity_message_collects

    override fun getPresenterClass(): Class<MessageCollectsPresenter> = MessageCollectsPresenter::class.java

    /**
     * The extras are read here, before onStart, so imsi is already set when onStart starts the
     * first query.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initArgs(intent)
        initView()
    }

    /**
     * Querying on every start reloads the list after returning from a launched chat, so changes
     * made there show up and an emptied list closes the screen.
     */
    override fun onStart() {
        super.onStart()
        initData()
    }

    private fun initArgs(intent:Intent?):Unit {
        imsi = intent?.getStringExtra("imsi")
        cardStatus = intent?.getIntExtra("cardStatus", 0)
    }

    fun initView():Unit  {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        mToolBar.title = getString(R.string.my_colletcs)

        mAdapter = CollectMessageAdapter()
        // The clicked position is handed to the sheet, and each action later reads its item from
        // the adapter at that position.
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            MessageCollectsDialog(position).show()
        })
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        // The divider is inset 15dp on the left side only.
        mRecyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext)
                .color(Color.parseColor("#E0E0E0"))
                .margin(SizeUtils.dp2px(15f), 0)
                .sizeResId(R.dimen.recycler_view_divider_size)
                .build())
    }



    private fun initData():Unit  {
        mPresenter?.queryCollectMessage(imsi)
    }

    /**
     * An empty result finishes the activity instead of showing an empty list. For example, if the
     * last collected message was cleared in a chat, coming back runs onStart, the query returns
     * nothing and the screen closes.
     */
    fun queryCollectMessageSuccess(messages: List<CollectMessageModel>) {
        if(messages.isEmpty()){
            finish()
            return
        }
        val oldList = mAdapter?.data?: mutableListOf()
        // The true argument turns on move detection, so reordered items animate as moves rather
        // than as removals and inserts.
        val result = DiffUtil.calculateDiff(MyCallback(oldList, messages) ,true)
        mAdapter?.let { result.dispatchUpdatesTo(it) }
        mAdapter?.setDataes(messages)
        LogUtils.d(messages)
    }

    inner class MessageCollectsDialog(position:Int) : BottomSheetDialog(mContext) {
        init {
            setContentView(layoutInflater.inflate(R.layout.dialog_message_collects, null))
            // Clears the background of the sheet container so only the inflated layout's own
            // background is visible.
            delegate.findViewById<View>(com.ixvonia.simbox.R.id.design_bottom_sheet)?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
            val number = mAdapter?.getItem(position)?.number
            tvName.text = number
            // Forward and cancel-collection are offered only when cardStatus is exactly 0; both 1
            // and null hide them.
            if(cardStatus == null || cardStatus != 0){
                tvForward.visibility = View.GONE
                tvCancelCollection.visibility = View.GONE
            }
            // Copy dismisses the sheet before acting, while viewing the original message and
            // forwarding dismiss after the launch is started.
            tvCopyText?.setOnClickListener {
                dismiss()
                //复制文本
                copyText(position)
            }
            tvViewOriginalMessage?.setOnClickListener {
                //查看原始短信
                viewOriginalMessage(position)
                dismiss()
            }
            tvForward?.setOnClickListener {
                //转发
                forward(position)
                dismiss()
            }
            tvCancelCollection?.setOnClickListener {
                dismiss()
                //取消收藏
                cancelCollect(position)
            }
            tvCancelDialog?.setOnClickListener {
                this.cancel()
            }
        }

        /**
         * The name lookup by normalized number runs in async and is awaited before the intent is
         * built, so the chat opens only after the lookup returns.
         */
        fun viewOriginalMessage(position:Int) {
            mainScope.launch {
                val lookedUpName = async {
                    val normalizedNumber = mAdapter?.getItem(position)?.normalizedNumber
                    YellowPageInfo.getInstance().getPhoneNumberName(null, null, normalizedNumber)
                }.await()
                val intent = Intent(mContext, MessageChatActivity::class.java)
                val contactKey = mAdapter?.getItem(position)?.contactKey

                    intent.putExtra("contactKey", contactKey)

                //区分是否为通讯录联系人
                val contactName = mAdapter?.getItem(position)?.contactName
                // The looked-up name is used only when the item has no contactKey and the lookup
                // found a name. Otherwise the stored contactName is sent, and it may be null.
                if (contactKey == null && lookedUpName != null) {
                    intent.putExtra("contactName", lookedUpName)
                } else {
                    intent.putExtra("contactName", contactName)
                }
                val number = mAdapter?.getItem(position)?.number
                intent.putExtra("number", number)
                intent.putExtra("imsi", this@MessageCollectsActivity.imsi)
                intent.putExtra("cardStatus",this@MessageCollectsActivity.cardStatus)
                // isOffline is true only for cardStatus 1. Both 0 and null give false.
                intent.putExtra("isOffline",this@MessageCollectsActivity.cardStatus !=null && this@MessageCollectsActivity.cardStatus == 1)
                this@MessageCollectsActivity.startActivity(intent)
            }
        }

        fun copyText(position: Int) {
            // The elvis return means a missing item or null text copies nothing and shows no
            // toast.
            ClipboardUtils.copyText(mAdapter?.getItem(position)?.text?:return)
            ToastUtils.showShort(R.string.copy_clipe_ok)
        }

        fun forward(position:Int) {
            // The text is carried as "content" with no number or contactKey, unlike the intent
            // built in viewOriginalMessage.
            val intent = Intent(this@MessageCollectsActivity.mContext, MessageChatActivity::class.java)
            val text = mAdapter?.getItem(position)?.text
            intent.putExtra("content", text )
            intent.putExtra("imsi", this@MessageCollectsActivity.imsi)
            intent.putExtra("cardStatus",this@MessageCollectsActivity.cardStatus)
            intent.putExtra("isOffline",this@MessageCollectsActivity.cardStatus !=null && this@MessageCollectsActivity.cardStatus == 1)
            startActivity(intent)
        }

        fun cancelCollect(position: Int) {
            // The confirm dialog has an empty title, and the update runs only when the user
            // confirms.
            DialogUtil.createConfirmDialog(mContext, "", getString(R.string.cancel_iscollect), null,
                object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        // The item is read again when confirm is pressed, so a position that no
                        // longer exists does nothing.
                        val item = mAdapter?.getItem(position)?:return
                        LogUtils.d(position,item,mAdapter?.headerLayoutCount)
                       // The update runs on the io scheduler, and its result is handled on the
                       // main thread, where the adapter can be changed.
                       val dis =
                        RXSQLite.rx(SQLite.update(MessageModel::class.java)
                            .set(MessageModel_Table.isCollect.eq(false))
                            .where(MessageModel_Table.rowid.eq(item.rowid)))
                            .executeUpdateDelete()
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ result ->
                                if (result != -1L){
                                    // Any result other than -1, including a count of 0, is treated
                                    // as success. In that case the edit is announced through
                                    // WXUtil and the row is removed from the adapter.
                                    WXUtil.onNotifyAllToWx("kNotifi_EditMsg", null)
                                    mAdapter?.remove(position)
                                }else{
                                    Timber.d("cancelCollect fail , message = result is -1")
                                }
                                // Removing the last row closes the screen, following the same
                                // empty-list rule as queryCollectMessageSuccess.
                                mAdapter?.let{
                                    if(it.data != null && it.data.size == 0)
                                        this@MessageCollectsActivity.finish()
                                }

                            },{ error ->
                                error.printStackTrace()
                                Timber.d("cancelCollect error , error Message = "+error.message)
                            })
                        // The subscription is kept in the activity's composite disposable so it
                        // can be disposed along with the others held there.
                        dis?.let{mCompositeDisposable?.add(it)}

                    }
                },true, true)
        }
    }
    /**
     * Rows count as the same item when their rowid matches, and their contents count as unchanged
     * when the models are equal.
     */
    inner class MyCallback(private val oldList:List<CollectMessageModel>,
                     private val newList:List<CollectMessageModel>):DiffUtil.Callback(){
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].rowid == newList[newItemPosition].rowid

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * This relies on CollectMessageModel's equals. A model that is equal by content stays in
         * place, while one that differs gets a change update.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

    }

}
