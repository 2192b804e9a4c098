/*
 * Shows intercepted calls grouped per number in a RecyclerView and keeps an empty/content status
 * in step with the list. When BaseFragment calls initView, it sets up the adapter, a StateManager
 * over the list and the tap and long-press listeners, then asks the presenter to load data;
 * queryInterceptionDialSuccess takes a loaded list and diffs it into the adapter. A tap opens
 * InterceptionDialActivity with the row's fields in a Bundle. A confirmed long press deletes every
 * stored call for that normalized number. OnInterceptionDialEmptyEvent either drops one matching
 * row locally or reloads everything.
 */
package com.ixvonia.simbox.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtano.kotlin.coroutines.android.autodisposable.asAutoDisposable
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.interception.adapter.EmptyInterceptionState
import com.ixvonia.simbox.business.interception.adapter.InterceptionDialAdapter
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.OnStateResumeListener
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.business.statemanager.state.CoreState
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel_Table
import com.ixvonia.simbox.dbflow.querymodels.QueryInterceptionDialGroupModel
import com.ixvonia.simbox.events.OnInterceptionDialEmptyEvent
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.InterceptionDialFragmentPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.YellowPageInfo
import com.ixvonia.simbox.view.activity.InterceptionDialActivity
import com.ixvonia.simbox.view.custom.ToolBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Argument keys; newInstance writes the same literals and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class InterceptionDialFragment : BaseMvpFragment<InterceptionDialFragment, InterceptionDialFragmentPresenter>() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Switches the layout between the list (CoreState) and EmptyInterceptionState; it is built in
     * initStateManager and driven after deletes and events.
     */
    var stateManager: StateManager? = null

    var mAdapter: InterceptionDialAdapter? = null


    companion object {
        /**
         * Stores both strings in the arguments Bundle, which is kept when the fragment is
         * re-created; onCreate copies them into param1 and param2.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            InterceptionDialFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }


    /**
     * Put into the base class's content stub; it must contain recyclerInterceptionDial and
     * interceptionDialLayout, which initView and initStateManager look up.
     */
    override fun tellMeLayout(): Int = R.layout.fragment_interception_dial

    override fun getPresenterClass(): Class<InterceptionDialFragmentPresenter> = InterceptionDialFragmentPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        initView()
        // The query starts only after the adapter, listeners and state manager exist, because the
        // success callback and deletes use them.
        initData()
    }


    private fun initData() {
        queryInterceptionDial()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionDial)?.run {
            layoutManager = LinearLayoutManager(mContext)
        }
        mAdapter = InterceptionDialAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionDial).let {
            it.adapter = mAdapter
        }
        initStateManager()
        // Must follow adapter creation: the listeners are attached through mAdapter?.run and would
        // be skipped while the adapter is null.
        initViewListener()
    }

    private fun initStateManager() {
        // A new StateManager for each initView; the RecyclerView is passed as the content view and
        // interceptionDialLayout as the overall view.
        stateManager = StateManager.newInstance(context, StateRepository(context))
        stateManager?.setContentView(requireView().findViewById(R.id.recyclerInterceptionDial))
        stateManager?.setOverallView(requireView().findViewById(R.id.interceptionDialLayout))
        // The empty state hides the toolbar's rightImageTwo when it resumes, and CoreState below
        // shows it again, so the icon follows whichever state is displayed.
        stateManager?.addState(EmptyInterceptionState().apply {
            setOnResumeListener(object : OnStateResumeListener {
                override fun onStateResume() {
                    requireView().findViewById<ToolBar>(R.id.mToolBar)?.findViewById<ImageView>(R.id.rightImageTwo)
                            ?.visibility = View.GONE
                }
            })
        })

        // The non-null cast requires the repository to supply a state named CoreState; otherwise
        // it throws here.
        val core = stateManager?.getState("CoreState") as CoreState
        core.setOnResumeListener(object : OnStateResumeListener {
            override fun onStateResume() {
                requireView().findViewById<ToolBar>(R.id.mToolBar)?.findViewById<ImageView>(R.id.rightImageTwo)
                        ?.visibility = View.VISIBLE
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }


    fun queryInterceptionDial() {
        // Nothing happens when mPresenter is null.
        mPresenter?.queryInterceptionDial()
    }

    private fun initViewListener() {
        mAdapter?.run {
            setOnItemClickListener { adapter, view, position ->
                mainScope.launch {
                    // The name lookup runs in async on mainScope and is awaited, so the detail
                    // activity opens only after the name is known.
                    val locationName = async {
                        var item = mAdapter?.getItem(position)
                        YellowPageInfo.getInstance().getPhoneNumberName(
                            item?.countryCode,
                            item?.number,
                            item?.normalizedNumber
                        )
                    }.await()
                    // Skipped when the fragment has lost its context during the lookup.
                    context?.let {
                        val args = Bundle().apply {
                            var item = mAdapter?.getItem(position)
                            putString(InterceptionDialModel_Table.imsi.nameAlias.nameRaw(), item?.imsi)
                            putString(
                                InterceptionDialModel_Table.normalizedNumber.nameAlias.nameRaw(),
                                item?.normalizedNumber
                            )
                            putString(InterceptionDialModel_Table.number.nameAlias.nameRaw(), item?.number)
                            putString(
                                InterceptionDialModel_Table.countryCode.nameAlias.nameRaw(),
                                item?.countryCode
                            )
                            // Name priority: a saved contact's name comes first, then the
                            // looked-up name, then the row's own contactName. For example, a null
                            // contactKey with a lookup result puts the lookup name, while a set
                            // contactKey ignores the lookup.
                            if (item?.contactKey != null)
                                putString(ContactModel_Table.contactName.nameAlias.nameRaw(), item?.contactName)
                            else if (locationName != null)
                                putString(ContactModel_Table.contactName.nameAlias.nameRaw(), locationName)
                            else
                                putString(ContactModel_Table.contactName.nameAlias.nameRaw(), item?.contactName)

                            putString(ContactModel_Table.contactKey.nameAlias.nameRaw(), item?.contactKey)

                            putInt("position", position)
                            // startTime is left out of the Bundle when the row has none.
                            item?.startTime?.let { putString(InterceptionDialModel_Table.startTime.nameAlias.nameRaw(), it) }
                        }
                        ActivityUtils.startActivity(args, InterceptionDialActivity::class.java)
                    }
                }
            }

            setOnItemLongClickListener { adapter, view, position ->
                var item = mAdapter?.getItem(position)
                // The message shows the group's call count from item.count; the first lambda is
                // the cancel handler and does nothing.
                DialogUtil.createConfirmDialog(mContext, null, getString(R.string.confirm_delete_interception_dial, item?.count.toString()),
                    {

                    },
                    {
                        GlobalScope.launch {
                            doAsync {
                                // Deletes every intercepted-call row with this normalized number,
                                // not just one, so the whole group goes away; it runs on a
                                // background thread through doAsync.
                                SQLite.delete().from(InterceptionDialModel::class.java).where(InterceptionDialModel_Table.normalizedNumber.eq(item?.normalizedNumber)).executeUpdateDelete()
                                uiThread {
                                    // Back on the UI thread, the row is removed at the position
                                    // captured when the press happened, and the state then follows
                                    // the remaining count: any rows keep CoreState, zero rows show
                                    // EmptyInterceptionState.
                                    mAdapter?.remove(position)
                                    when {
                                        (mAdapter?.data?.size ?: throw NullPointerException()) > 0 -> {
                                            stateManager?.showState("CoreState")
                                        }
                                        else -> {
                                            stateManager?.showState("EmptyInterceptionState")
                                        }
                                    }
                                }
                            }
                        }.asAutoDisposable(requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionDial))
                    },
                    true,
                    true)
                // Returning true marks the long press as consumed.
                true
            }
        }
    }

    fun queryInterceptionDialSuccess(it: List<QueryInterceptionDialGroupModel>) {
        // Diffs the current adapter data (an empty list if there is no adapter) against the new
        // list, with move detection on. Example: old [A@t1, B@t2] and new [C@t3, A@t1, B@t2] match
        // A and B by startTime and yield one insertion at 0.
        val data = mAdapter?.data ?: mutableListOf()
        val diff = DiffUtil.calculateDiff(MyCallback(data, it), true)
        mAdapter?.let { diff.dispatchUpdatesTo(it) }
        // setDataes then replaces the adapter's backing list with the new one.
        mAdapter?.setDataes(it)
        // Scrolls to the first row so an insertion at the top is visible; an empty result leaves
        // the scroll position alone.
        if (it.size > 0)
            requireView().findViewById<RecyclerView>(R.id.recyclerInterceptionDial).scrollToPosition(0)
    }

    /**
     * Rows match by startTime alone and are compared for content with equals, so two groups with
     * the same startTime count as the same item.
     */
    inner class MyCallback(
        private val oldList: List<QueryInterceptionDialGroupModel>,
        private val newList: List<QueryInterceptionDialGroupModel>
    ) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldList[oldItemPosition].startTime == newList[newItemPosition].startTime)
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

            return oldList[oldItemPosition] == newList[newItemPosition]
        }

    }

    /**
     * Runs on the main thread. If the event's position is in range and the row there has the same
     * startTime, only that row is removed, and the empty state is shown if none remain. A mismatch
     * or an out-of-range position, such as position 3 with 3 rows, falls back to a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveInterceptionEmpty(event: OnInterceptionDialEmptyEvent) {
        val count = event.position

        if (count >= 0 && (mAdapter?.data?.size ?: -1) > count) {
            var startTime = mAdapter?.data?.get(count)?.startTime
            if (startTime == event.startTime) {
                mAdapter?.remove(count)
                if (mAdapter?.data?.isEmpty() == true) stateManager?.showState("EmptyInterceptionState")
                return
            }
        }

        queryInterceptionDial()
    }

    /**
     * False makes BaseFragment hide the shared frame's toolbar.
     */
    override fun needToolBar(): Boolean = false
}
