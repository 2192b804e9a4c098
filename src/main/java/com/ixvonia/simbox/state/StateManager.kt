/*
 * StateManager keeps one instance of each screen state for a HomeActivity, tracks which one is
 * current, and calls that state's process() whenever it becomes current. init must run first:
 * until it does, every state reference is null, so switchState sets currentSate to null and
 * nothing is processed. changePosition handles a tab change: it refreshes the index buttons and
 * badges for the selected tab, then leaves edit or search mode through editor2Normal or
 * search2Normal, or re-processes the current state. onDestroy drops every reference until init is
 * called again.
 */
package com.ixvonia.simbox.state

import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.IndexButtonView
import com.ixvonia.simbox.view.fragment.DialingHistoryFragment
import com.ixvonia.simbox.view.fragment.MessageHistoryFragment
import com.ixvonia.simbox.view.fragment.SimContactFragment

object StateManager {
    /**
     * Tab index of the dialing-history page; the other tabs (1 contacts, 2 messages, 3 personal)
     * are compared as plain literals below.
     */
    val FRAGMENT_POSITION_DH = 0

    private var normalState : BaseState? = null
    private var noCardsState : BaseState? = null
    private var outLineState : BaseState? = null
    private var searchState : BaseState? = null
    private var editorState : BaseState? = null

    /**
     * The JvmName keeps the generated getter from clashing on the JVM with the explicit
     * getCurrentSate() below.
     */
    @get:JvmName("currentSateRef") var currentSate: BaseState? = null
    fun getCurrentSate(): BaseState? = currentSate

    val KEY_AGREE_POLICY = "key_agree_policy"

    /**
     * All five states share the same activity, and the manager always starts in the no-cards
     * state, processed once.
     */
    fun init(activity: HomeActivity?) {
        normalState = NormalState(activity)
        noCardsState = NoCardsState(activity)
        outLineState = OffLineState(activity)
        searchState = SearchState(activity)
        editorState = EditorState(activity)
        currentSate = noCardsState
        currentSate?.process()
    }

    /**
     * Tabs 0 to 2 each run the offline-card check, the card-name dialog and the title badge, then
     * reset every index button except their own. Tab 3 instead clears the miss count on its button
     * and hides the offline-card notice. Any other position, or a null activity, goes straight to
     * the common steps.
     */
    fun changePosition(activity: HomeActivity?) {
        val position = activity?.lastPosition
        if (position == FRAGMENT_POSITION_DH) {
            activity?.run {
                existOutLineCards()
                showEditCardNameDialog()
                LogUtils.d("showNewCardDialog = changePosition $FRAGMENT_POSITION_DH")
                showTitleBadge()
                findViewById<IndexButtonView>(R.id.dialingHistory).run {
                    activity.resetIndexViewWithout(this)
                }
            }
        } else if (position == 1) {
            activity?.run {
                existOutLineCards()
                showEditCardNameDialog()
                LogUtils.d("showNewCardDialog = changePosition 1")
                showTitleBadge()
                findViewById<IndexButtonView>(R.id.contacts).run {
                    activity.resetIndexViewWithout(this)
                }
            }
        } else if (position == 2) {
            activity?.run {
                existOutLineCards()
                showEditCardNameDialog()
                showTitleBadge()
                findViewById<IndexButtonView>(R.id.messageHistory).run {
                    activity.resetIndexViewWithout(this)
                }
            }
        } else if (position == 3) {
            activity?.run {
                findViewById<IndexButtonView>(R.id.personal).run {
                    activity.resetIndexViewWithout(this)
                }
               findViewById<IndexButtonView>(R.id.personal)?.updateMissCount(0)
                hideOutLineCardNotify()
            }
        }
        // These two calls and the state handling after them run for every position.
        activity?.hideContactSearch()
        activity?.mPresenter?.updateNetworkByClick()
        //退出编辑模式
        when (currentSate) {
            is EditorState -> {
                editor2Normal(activity)
            }
            is SearchState -> {
                search2Normal(activity)
            }
            else -> {
                //防止切换标签时，之前没有恢复状态
                val fragments = activity?.adapter?.fragments
                // A null activity or adapter gives null fragments and skips this. The early return
                // keeps process() from running a second time after the query is cleared.
                if (fragments != null && (activity.adapter.fragments[0] as DialingHistoryFragment).isQueryContact) {
                    (activity.adapter.fragments[0] as DialingHistoryFragment).queryContactsByNumber("", "")
                    currentSate?.process()
                    return
                }
                currentSate?.process()
            }
        }
    }

    /**
     * Reassigns and processes only when the current state is a different type. For example, with
     * NormalState current, switchState(STATE_NORMAL) does nothing, so process() is not re-run.
     */
    fun switchState(state: State) {
        when (state) {
            State.STATE_NO_CARDS -> {
                currentSate.run {
                    if(this !is NoCardsState){
                        currentSate = noCardsState
                        currentSate?.process()
                    }
                }
            }
            State.STATE_NORMAL -> {
                currentSate.run {
                    if(this !is NormalState){
                        currentSate = normalState
                        currentSate?.process()
                    }
                }
            }
            State.STATE_OUTLINE -> {
                currentSate.run {
                    if(this !is OffLineState){
                        currentSate = outLineState
                        currentSate?.process()
                    }
                }
            }
            State.STATE_SEARCH -> {
                currentSate.run {
                    if(this !is SearchState){
                        currentSate = searchState
                        currentSate?.process()
                    }
                }
            }
            State.STATE_EDIT -> {
                currentSate.run {
                    if(this !is EditorState){
                        currentSate = editorState
                        currentSate?.process()
                    }
                }
            }
        }

    }

    /**
     * Only tabs 0 and 2 have selection views to hide here; every tab then switches to the normal
     * state.
     */
    fun editor2Normal(activity: HomeActivity?) {
        when (activity?.lastPosition) {
            FRAGMENT_POSITION_DH -> {
                (activity.adapter.fragments[0] as DialingHistoryFragment).hiddenSelectedView()
            }
            2 -> {
                (activity.adapter.fragments[2] as MessageHistoryFragment).hiddenSelectedView()
            }
        }
        switchState(State.STATE_NORMAL)
    }

    fun search2Normal(activity: HomeActivity?) {
        // Assumes the adapter lists its fragments as dialing history, contacts, then messages;
        // each one's search UI is closed only while it is searching.
        if (activity?.adapter != null) {
            (activity.adapter.fragments[0] as DialingHistoryFragment).run {
                if (isSearch) showSearch(false)
            }
            (activity.adapter.fragments[1] as SimContactFragment).run {
                if (isSearch) showSearch(false)
            }
            (activity.adapter.fragments[2] as MessageHistoryFragment).run {
                if (isSearch) showSearch(false)
            }
        }
        switchState(State.STATE_NORMAL)
    }

    /**
     * Nulling the states releases the activity they hold; switchState then leaves currentSate null
     * until init runs again.
     */
    fun onDestroy() {
        currentSate = null
        normalState = null
        noCardsState = null
        outLineState = null
        searchState = null
        editorState = null
    }

    /**
     * Each value selects one of the five held instances in switchState.
     */
    enum class State {
        STATE_NORMAL,
        STATE_NO_CARDS,
        STATE_OUTLINE,
        STATE_SEARCH,
        STATE_EDIT,
    }
}
