/*
 * Shows intercepted text messages grouped per number in a RecyclerView with an empty/content
 * status, following the same flow as the call list but keyed by rowid. initView wires the adapter,
 * the item listeners and a StateManager, then asks the presenter for data;
 * queryInterceptionMessageSuccess diffs a loaded list into the adapter. A tap opens
 * InterceptionMessageActivity with the row's fields. A confirmed long press deletes every stored
 * message for that normalized number. OnInterceptionMessageEmptyEvent removes a matching row or
 * reloads. The fragment registers on the event bus in onActivityCreated and unregisters in
 * onDestroy, so events are delivered between those two calls.
 */
package com.ixvonia.simbox.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtano.kotlin.coroutines.android.autodisposable.asAutoDisposable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.interception.adapter.EmptyInterceptionState
import com.ixvonia.simbox.business.interception.adapter.InterceptionMessageAdapter
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.OnStateResumeListener
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.business.statemanager.state.CoreState
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel_Table
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionMessageGroupModel
import com.ixvonia.simbox.events.OnInterceptionMessageEmptyEvent
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.InterceptionMessageFragmentPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.YellowPageInfo
import com.ixvonia.simbox.view.activity.InterceptionMessageActivity
import com.ixvonia.simbox.view.custom.ToolBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Inside the class, the companion's constants of the same names take precedence over these
 * top-level ones; both hold the same values.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class InterceptionMessageFragment : BaseMvpFragment<InterceptionMessageFragment, InterceptionMessageFragmentPresenter>() {
    private var param1: String? = null
    private var param2: String? = null

    override fun getPresenterClass(): Class<InterceptionMessageFragmentPresenter> = InterceptionMessageFragmentPresenter::class.java

    /**
     * Holds the grouped rows; the listeners, the diff step and the event handler all read their
     * data and positions from it.
     */
    internal var mAdapter: InterceptionMessageAdapter? = null
    var stateManager: StateManager? = null

    /**
     * Reads back the strings that newInstance stored under the companion's keys.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionMessage)?.apply {
            layoutManager = LinearLayoutManager(mContext)
        }

        mAdapter = InterceptionMessageAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionMessage).apply {
            adapter = mAdapter
        }

        // Listeners and the state manager are set up before queryMessage, because the success
        // callback and deletes rely on both.
        initViewListener()
        initStateManager()

        queryMessage()
    }

    private fun initStateManager() {
        // A new StateManager for each initView; the RecyclerView is the content view and
        // interceptionMessageLayout the overall view.
        stateManager = StateManager.newInstance(context, StateRepository(context))
        stateManager?.setContentView(requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionMessage))
        stateManager?.setOverallView(requireView().findViewById<FrameLayout>(R.id.interceptionMessageLayout))
        // The empty state hides the toolbar's rightImageTwo on resume, and CoreState below shows
        // it again.
        stateManager?.addState(EmptyInterceptionState().apply {
            setOnResumeListener(object : OnStateResumeListener {
                override fun onStateResume() {
                    requireView().findViewById<ToolBar>(R.id.mToolBar)?.findViewById<ImageView>(R.id.rightImageTwo)?.apply {
                        visibility = View.GONE
                    }
                }
            })
        })

        // run passes the looked-up state as this; the cast to CoreState throws if no state named
        // CoreState exists.
        stateManager?.getState("CoreState").run {
            (this as CoreState).setOnResumeListener(object : OnStateResumeListener {
                override fun onStateResume() {
                    requireView().findViewById<ToolBar>(R.id.mToolBar)?.findViewById<ImageView>(R.id.rightImageTwo)?.apply {
                        visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    private fun initViewListener() {
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The number lookup runs in async on mainScope and is awaited before the Bundle is
                // built; if the context is gone by then, nothing opens.
                mainScope.launch {
                    val name  = async {
                        mAdapter?.getItem(position).run {
                            YellowPageInfo.getInstance()
                                    .getPhoneNumberName(this?.countryCode,
                                            this?.number,
                                            this?.normalizedNumber)
                        }
                    }
                    name.await().let {
                        context?.apply {
                            // 跳转数说详情的Activity
                            val bundle = Bundle()
                            val item = mAdapter?.getItem(position)
                            LogUtils.d(item, InterceptionMessageModel_Table.imsi.nameAlias.nameRaw())
                            bundle.putString(InterceptionMessageModel_Table.imsi.nameAlias.nameRaw(), item?.imsi)
                            bundle.putString(InterceptionMessageModel_Table.normalizedNumber.nameAlias.nameRaw(), item?.normalizedNumber)
                            bundle.putString(InterceptionMessageModel_Table.number.nameAlias.nameRaw(), item?.number)
                            bundle.putString(InterceptionMessageModel_Table.countryCode.nameAlias.nameRaw(), item?.countryCode)
                            // Name priority: a saved contact's name comes first, then the lookup
                            // result, then the row's own contactName. For example, contactKey null
                            // with lookup result "X" puts "X".
                            if (item?.contactKey != null) {
                                bundle.putString(ContactModel_Table.contactName.nameAlias.nameRaw(), item.contactName)
                            } else if (it != null) {
                                bundle.putString(ContactModel_Table.contactName.nameAlias.nameRaw(), it)
                            } else {
                                bundle.putString(ContactModel_Table.contactName.nameAlias.nameRaw(), item?.contactName)
                            }
                            bundle.putString(ContactModel_Table.contactKey.nameAlias.nameRaw(), item?.contactKey)
                            bundle.putInt("position", position)
                            // rowid is added only for a non-null row, since it is read directly
                            // from item.
                            if (item != null) {
                                bundle.putInt(InterceptionMessageModel_Table.rowid.nameAlias.nameRaw(), item.rowid)
                            }
                            ActivityUtils.startActivity(bundle, InterceptionMessageActivity::class.java)
                        }
                    }
                }
            }
        })

        mAdapter?.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int): Boolean {
                val item = mAdapter?.getItem(position)

                // The prompt shows the group's message count; the no-listener does nothing, and
                // only the yes-listener deletes.
                DialogUtil.createConfirmDialog(mContext, null,
                        getString(R.string.confirm_delete_interception_message, "${item?.count}"),
                        DialogUtil.OnClickNoListener {

                        },
                        object : DialogUtil.OnClickYesListener{
                            override fun onClickYes() {
                                // 删除被拦截的短信
                                GlobalScope.launch {
                                    doAsync {
                                        // Removes every intercepted message sharing this
                                        // normalized number from the database, on a background
                                        // thread through doAsync.
                                        SQLite.delete()
                                        .from(InterceptionMessageModel::class.java)
                                        .where(InterceptionMessageModel_Table.normalizedNumber.eq(item?.normalizedNumber))
                                        .executeUpdateDelete()
                                        uiThread {
                                            // The row is removed at the position captured at the
                                            // press, then the state follows the remaining size:
                                            // more than zero keeps CoreState, zero shows the empty
                                            // state.
                                            mAdapter?.remove(position)

                                            if (mAdapter?.data!!.size > 0){
                                                stateManager?.showState("CoreState")
                                            }else {
                                                stateManager?.showState("EmptyInterceptionState")
                                            }
                                        }
                                    }
                                }.asAutoDisposable(requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionMessage))
                            }
                        },
                        true, true)
                // Returning true marks the long press as consumed.
                return true
            }
        })
    }

    fun queryMessage() {
        mPresenter?.queryInterceptionMessage()
    }

    fun queryInterceptionMessageSuccess(it: List<QueryInterceptionMessageGroupModel>) {

        // Diffs the current rows (or an empty list if there is no adapter) against the new list
        // with move detection. Example: old [r5, r4] and new [r6, r5, r4] match by rowid and give
        // a single insertion at 0.
        val diffConfig = MyCallback(mAdapter?.data ?: mutableListOf(), it)
        val diffResult = DiffUtil.calculateDiff(diffConfig, true)
        mAdapter?.apply {
            diffResult.dispatchUpdatesTo(this)
        }
        // setDataes then replaces the adapter's list with the new one.
        mAdapter?.setDataes(it)
        // Scrolls to the first row when the result has any rows.
        if (it.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionMessage).scrollToPosition(0)
        }
    }

    /**
     * Identity is rowid and content is equals, so a row whose rowid is unchanged but whose fields
     * differ is reported as changed rather than removed and re-inserted.
     */
    inner class MyCallback(private val oldList: List<QueryInterceptionMessageGroupModel>,
                           private val newList: List<QueryInterceptionMessageGroupModel>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            //根据唯一标志判断
            return oldList[oldItemPosition].rowid == newList[newItemPosition].rowid
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            //判断对象的内容是否一样
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration follows super, so BaseFragment's initEvent has already run; it lasts until
        // onDestroy.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Runs on the main thread. The row at event.position is removed locally only when the index is
     * inside the list and its rowid matches. Example: position 1 with rowid 7 removes the second
     * row if that row has rowid 7. A mismatch or a negative or too large position reloads the
     * whole list instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveInterceptionEmpty(event: OnInterceptionMessageEmptyEvent) {
        var position = event.position
        //获取当前的数据
        if (position >=0 && (mAdapter?.data?.size?:-1) > position) {
            val data = mAdapter?.data
            if (data != null) {
                val item = data[position]
                if (item != null && item.rowid == event.rowid) {
                    mAdapter?.remove(position)
                    if (mAdapter?.data?.size == 0) {
                        stateManager?.showState("EmptyInterceptionState")
                    }
                    return
                }
            }
        }
        queryMessage()
    }

    /**
     * False makes BaseFragment hide the shared frame's toolbar.
     */
    override fun needToolBar(): Boolean {
        return false
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment InterceptionMessageFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                InterceptionMessageFragment().apply {
                    // Both strings go under the companion's keys, which onCreate reads back after
                    // re-creation.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    /**
     * Put into the base class's content stub; it must contain recyclerInterceptionMessage and
     * interceptionMessageLayout, which initView and initStateManager look up.
     */
    override fun tellMeLayout(): Int {
        return R.layout.fragment_interception_message
    }
}
