/*
 * Runs the all-contacts screen. It swaps a child fragment in the contact_content container between
 * an empty placeholder and a contact list, lays a search mode over it with its own RecyclerView,
 * and shows a blocking progress dialog while local contacts sync. initView creates the dialog,
 * starts the presenter's load, builds the shared result list and adapter, and then wires the
 * toolbar, mask, search listener and item clicks. Typed text goes to the presenter's
 * queryMessageBySearch, and results come back through showMessageBySearch into mSearchContantList,
 * which both the adapter and the click handlers index by position. EventBus events, registered for
 * the whole fragment lifetime, switch the child fragment or trim the search results.
 */
package com.ixvonia.simbox.view.fragment.contact

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.ContactSearchAdapter2
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.MainContactsPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.ContactDetail2Activity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.SearchView
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.widget.ContactBottomSheetDialog
import com.ixvonia.simbox.widget.statuslayoutmanager.OnStatusChildClickListener
import com.ixvonia.simbox.widget.statuslayoutmanager.StatusLayoutManager

import de.greenrobot.event.EventBus

class ContactsMainFragment : BaseMvpFragment<ContactsMainFragment, MainContactsPresenter>(), PopupMenu.OnMenuItemClickListener {
    /**
     * Backing list handed to mAdapter at construction. It is only cleared and refilled in place,
     * never reassigned, so the adapter keeps seeing the same list; click positions index into it.
     */
    private var mSearchContantList: MutableList<ContactEntity>? = null
    private var mAdapter: ContactSearchAdapter2? = null
    /**
     * Passed on to the detail activity, the list fragment and the bottom sheet. When arguments
     * exist but lack the key, Kotlin's toString on a null receiver stores the text "null" here.
     */
    var imsi: String? = null
    /**
     * True while the toolbar shows the search view; onStart and the DataChangeSwitch handler act
     * on search results only while it is set.
     */
    var isSearch = false
    private var statusLayoutManager: StatusLayoutManager? = null
    /**
     * Last query text handed back with results. It is re-sent after a delete, on REFRESH events
     * and in onStart, so the result list tracks the current data.
     */
    internal var keyboard: String? = null
    internal var mBottomSheetDialog: ContactBottomSheetDialog? = null
    internal var mProgressDialog: ProgressDialog? = null
    internal var mFragmentManager: FragmentManager? = null
    /**
     * Begun once in initView and committed only in showContent(Int).
     */
    internal var mFragmentTransaction: FragmentTransaction? = null
    public val isLoading: Boolean
        get() = if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            true
        } else false

    override fun getPresenterClass(): Class<MainContactsPresenter> {
        return MainContactsPresenter::class.java
    }

    /**
     * Registering here and unregistering in onDestroy keeps the onEventMainThread handlers live
     * for the whole fragment lifetime, even while stopped; EventBus finds them by name and calls
     * them on the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Order matters: the dialog exists before loadData, because setDialogMessage dereferences
     * mProgressDialog. The list and adapter are also created before the no-argument initView,
     * which attaches mAdapter and calls it with !!.
     */
    override fun initView(savedInstanceState: Bundle?) {
        var mToolBar: ToolBar? = null
        mToolBar = rootView!!.findViewById<ToolBar>(R.id.mToolBar)
        mFragmentManager = childFragmentManager
        // This transaction stays open until showContent(Int) adds the first child fragment and
        // commits it.
        mFragmentTransaction = mFragmentManager?.beginTransaction()
        initProgressDialog()
        mPresenter?.loadData()
        mSearchContantList = ArrayList<ContactEntity>()
        mAdapter = ContactSearchAdapter2(mSearchContantList, getActivity())
        this.initView()
        if (arguments != null)
            imsi = arguments!!.get("imsi").toString()
    }

    /**
     * show true swaps the toolbar to its search view, hides the result list and shows the mask.
     * false restores the action bar, shows mFrameLayout (the child content) and hides the mask. A
     * null argument throws at the !!.
     */
    fun showSearch(show: Boolean?) {
        isSearch = show!!
        if (show) {
            view!!.findViewById<ToolBar>(com.ixvonia.simbox.R.id.mToolBar).showSearchView()
            val recyclerRegisteredUsers = view!!.findViewById<RecyclerView>(com.ixvonia.simbox.R.id.mRecyclerView)
            recyclerRegisteredUsers?.visibility = View.GONE
            val maskView = view!!.findViewById<View>(com.ixvonia.simbox.R.id.maskView)
            maskView?.visibility = View.VISIBLE

        } else {
            view!!.findViewById<ToolBar>(com.ixvonia.simbox.R.id.mToolBar).showActionBar()
            val recyclerRegisteredUsers = view!!.findViewById<RecyclerView>(com.ixvonia.simbox.R.id.mRecyclerView)
            recyclerRegisteredUsers?.visibility = View.GONE
            val mFrameLayout = view!!.findViewById<FrameLayout>(com.ixvonia.simbox.R.id.mFrameLayout)
            mFrameLayout?.visibility = View.VISIBLE
            val maskView = view!!.findViewById<View>(com.ixvonia.simbox.R.id.maskView)
            maskView?.visibility = View.GONE
        }
        // Both directions clear the results, so each new search starts from an empty list.
        if (mSearchContantList != null) {
            mSearchContantList!!.clear()
        }
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private var mPopupWindow: PopupWindow? = null

    /**
     * Inflated anew on every showPopMenu call. Its one item starts the local sync and then
     * dismisses the popup stored in mPopupWindow.
     */
    private fun getPopupWindowContentView(): View {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.popup_all_contact_layout, null)
        val menuItem1 = contentView.findViewById<TextView>(R.id.menu_item1)
        menuItem1.text = getString(R.string.menu_sync_contact)
        menuItem1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                localSyncContact()
                if (mPopupWindow != null) mPopupWindow!!.dismiss()
            }
        })
        return contentView
    }

    private fun showPopMenu(anchor: View) {
        val v = getPopupWindowContentView()
        mPopupWindow = PopupWindow(v, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true)

        // Zero is an UNSPECIFIED measure spec, so the popup reports its natural width. Centring
        // needs that width, e.g. a 48 px anchor and 200 px popup give 24 − 100 = −76, shifting it
        // left.
        v.measure(0, 0)
        val xOffset = anchor.getWidth() / 2 - v.getMeasuredWidth() / 2
        try {
            // showAsDropDown needs the anchor's window token, so an unattached anchor defers the
            // show until it is attached.
            if (anchor.windowToken != null) {
                mPopupWindow!!.showAsDropDown(anchor, xOffset, 0)
            } else {
                // wait until the anchor view is attached before showing the popup
                anchor.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        if (v.windowToken != null) {
                            mPopupWindow!!.showAsDropDown(anchor, xOffset, 0)
                            // Removing the listener after the first successful show stops later
                            // re-attachments from opening the popup again.
                            v.removeOnAttachStateChangeListener(this)
                        }
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
        } catch (e: Exception) {
            // Any exception from showing is logged and swallowed, so the menu just does not
            // appear.
            Timber.e("show:" + e.message)
        }

    }

    /**
     * Reads every view through view!!, so the fragment's view must already exist when this runs.
     */
    public fun initView() {
        var mToolBar: ToolBar? = null
        mToolBar = view!!.findViewById<ToolBar>(com.ixvonia.simbox.R.id.mToolBar)
        // The back arrow finishes the whole host activity instead of popping a fragment.
        mToolBar!!.showLeftImage(R.mipmap.back, object : View.OnClickListener {
            override fun onClick(view: View) {
                if (activity != null) activity!!.finish()
            }
        })

        mToolBar = view!!.findViewById<ToolBar>(com.ixvonia.simbox.R.id.mToolBar)
        mToolBar.title = getString(R.string.all_contact)
        mToolBar = view!!.findViewById<ToolBar>(com.ixvonia.simbox.R.id.mToolBar)
        mToolBar.showSearchImageOne(object : View.OnClickListener {
            override fun onClick(view: View) {
                showSearch(true)
            }
        })
        mToolBar.showRightImageTwo(R.mipmap.more, object : View.OnClickListener {
            override fun onClick(view: View) {
                showPopMenu(view)
            }
        })

        val mLayoutManager = LinearLayoutManager(activity)
        var recyclerView: RecyclerView? = null
        recyclerView = view!!.findViewById<RecyclerView>(com.ixvonia.simbox.R.id.mRecyclerView)
        recyclerView.layoutManager = mLayoutManager
        recyclerView = view!!.findViewById<RecyclerView>(com.ixvonia.simbox.R.id.mRecyclerView)
        recyclerView.itemAnimator = DefaultItemAnimator()


        var maskView: View? = null
        maskView = view!!.findViewById<View>(com.ixvonia.simbox.R.id.maskView)
        // Tapping the mask drops the keyboard and leaves search mode, which clears the results.
        maskView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@ContactsMainFragment.view!!.findViewById<ToolBar>(com.ixvonia.simbox.R.id.mToolBar).hideSoftInput()
                showSearch(false)
            }
        })
        mToolBar = view!!.findViewById<ToolBar>(com.ixvonia.simbox.R.id.mToolBar)
        mToolBar.setOnSearchListener(object : SearchView.OnSearchListener {

            // Every text change sends a query, and a null Editable is skipped. Results arrive
            // asynchronously through showMessageBySearch.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    mPresenter?.queryMessageBySearch(s.toString())
                }
            }

            override fun hiddenSearch() {
                showSearch(false)
            }

        })

        var registered_users_list: RecyclerView? = null
        registered_users_list = view!!.findViewById<RecyclerView>(com.ixvonia.simbox.R.id.mRecyclerView)
        registered_users_list.adapter = mAdapter
        // Positions refer to mSearchContantList. The entity is re-fetched from the presenter by
        // rowid, and a null result means the click does nothing.
        mAdapter!!.setOnItemClickListener(object : ContactSearchAdapter2.OnItemClickListener {
            override fun onClick(position: Int) {
                val contactEntity = (mPresenter as MainContactsPresenter).getContactEntity(mSearchContantList!![position].rowid)
                if (contactEntity != null) {
                    val intent = Intent(context, ContactDetail2Activity::class.java)
                    intent.putExtra("imsi", imsi)
                    intent.putExtra(ContactDetail2Activity.TAGID, contactEntity.rowid)
                    intent.putExtra(ContactDetail2Activity.FORM_ALL_CONTACT, true)
                    // The as cast requires the host to be a HomeActivity, and any other host
                    // throws ClassCastException. The flag is true only when getCardStatus()
                    // returns 1.
                    intent.putExtra(ContactDetail2Activity.IS_OFFLINE_CARD, (parentActivity as HomeActivity).getCardStatus() == 1)
                    if (context != null)
                        context!!.startActivity(intent)
                }
            }

            override fun onLongClick(position: Int) {
                val contactEntity = (mPresenter as MainContactsPresenter).getContactEntity(mSearchContantList!![position].rowid)
                if (contactEntity != null) {
                    showBottomSheetDialog(contactEntity)
                }
            }
        })

        // The StatusLayoutManager wraps the RecyclerView so that an empty-results layout can
        // replace it. Its child click callbacks do nothing, and the empty click view is hidden.
        val mFrameLayout = view!!.findViewById<FrameLayout>(com.ixvonia.simbox.R.id.mFrameLayout)
        mFrameLayout.visibility = View.VISIBLE
        statusLayoutManager = StatusLayoutManager.Builder(view!!.findViewById<RecyclerView>(com.ixvonia.simbox.R.id.mRecyclerView))
        .setDefaultEmptyText(com.ixvonia.simbox.R.string.empty_find_contacts)
                .setDefaultEmptyImg(com.ixvonia.simbox.R.mipmap.empty_contact)
                .setDefaultEmptyClickViewVisible(false)
                .setOnStatusChildClickListener(object : OnStatusChildClickListener {
                    override fun onEmptyChildClick(view: View) {
                    }

                    override fun onErrorChildClick(view: View) {

                    }

                    override fun onCustomerChildClick(view: View) {
                    }
                }).build()

    }

    /**
     * Only sync_local_contact is handled; returning false leaves the click unconsumed.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.sync_local_contact) {
            localSyncContact()
        }
        return false
    }

    /**
     * Asks for the three contact-related permissions. Only when they are granted does the
     * presenter's onLocalSync run, and a denial is silently ignored.
     */
    fun localSyncContact() {
        Timber.d("localSyncContact")
        PermissionUtil.requestPermissions(activity,
                arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_CONTACTS),
                object : PermissionUtil.PermissionCallback {
                    override fun onPermissionSuccess(grantPermissions: List<String>) {
                        mPresenter!!.onLocalSync()
                    }

                    override fun onPermissionFail(grantPermissions: List<String>) {
                    }
                })

    }

    /**
     * Chooses the first child by comparing DbHelper3's count for "groupContact" as text. Only the
     * exact string "0" picks EmptyContactFragment; anything else adds a ContactsListFragment that
     * carries imsi.
     */
    public fun showContent(count: Int) {
        var fragment: Fragment? = null
        if (DbHelper3.getInstance().getTableNum("groupContact") == "0") {
            fragment = EmptyContactFragment()
            mFragmentTransaction?.add(R.id.contact_content, fragment, EmptyContactFragment.TAG)

        } else {
            fragment = ContactsListFragment()
            val bundle = Bundle()
            bundle.putString("imsi", imsi)
            fragment.setArguments(bundle)
            mFragmentTransaction?.add(R.id.contact_content, fragment, ContactsListFragment.TAG)
        }
        // This commits the transaction opened in initView, attaching the chosen child under its
        // tag so later lookups by tag can find it.
        mFragmentTransaction?.show(fragment)
        mFragmentTransaction?.commit()
    }

    /**
     * Called after a sync. It closes the dialog, then either refreshes the existing list fragment
     * or routes through the CHAT_LIST handler, which acts only if the empty placeholder is
     * present.
     */
    fun showContent() {
        hideLoading()
        val fragment = mFragmentManager?.findFragmentByTag(ContactsListFragment.TAG)
        if (fragment != null && fragment is ContactsListFragment) {
            fragment.refresh()
        } else {
            onEventMainThread(FragmentsAvailable.FragmentSwitch(FragmentsAvailable.CHAT_LIST))
        }
    }

    /**
     * Non-null results show the result list and hide the child content and mask. An empty list
     * then shows the StatusLayoutManager empty layout. A null list clears everything and returns
     * to the mask state with the child content visible.
     */
    fun showMessageBySearch(contactEntityLists: List<ContactEntity>?, msg: String?) {
        keyboard = msg
        LogUtils.d(contactEntityLists)
        if (contactEntityLists != null) {
            var recyclerContactList: RecyclerView? = null
            recyclerContactList = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
            recyclerContactList!!.visibility = View.VISIBLE
            val mFrameLayout = view!!.findViewById<FrameLayout>(com.ixvonia.simbox.R.id.mFrameLayout)
            mFrameLayout!!.visibility = View.GONE
            val maskView = view!!.findViewById<View>(com.ixvonia.simbox.R.id.maskView)
            maskView!!.visibility = View.GONE
            if (!contactEntityLists.isEmpty()) {
                mSearchContantList!!.clear()
                mSearchContantList!!.addAll(contactEntityLists)
                mAdapter!!.notifyDataSetChanged()
                statusLayoutManager!!.showSuccessLayout()
            } else {
                mSearchContantList!!.clear()
                mAdapter!!.notifyDataSetChanged()
                statusLayoutManager!!.showEmptyLayout()
            }
        } else {
            mSearchContantList!!.clear()
            mAdapter!!.notifyDataSetChanged()
            val recyclerRegisteredUsers = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
            recyclerRegisteredUsers!!.visibility = View.GONE
            val mFrameLayout = view!!.findViewById<FrameLayout>(com.ixvonia.simbox.R.id.mFrameLayout)
            mFrameLayout!!.visibility = View.VISIBLE
            val maskView = view!!.findViewById<View>(com.ixvonia.simbox.R.id.maskView)
            maskView!!.visibility = View.VISIBLE
        }
    }

    /**
     * TextUtils.isEmpty skips only an empty message, so no blank toast appears.
     */
    fun showError(msg:String) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    /**
     * Synchronized on the fragment instance. Any sheet still showing is dismissed first, so at
     * most one sheet stays open.
     */
    @Synchronized private fun showBottomSheetDialog(contactEntity: ContactEntity?) {
        if (mBottomSheetDialog != null && mBottomSheetDialog!!.isShowing) {
            mBottomSheetDialog!!.dismiss()
            mBottomSheetDialog = null
        }
        if (contactEntity != null) {
            view!!.findViewById<ToolBar>(com.ixvonia.simbox.R.id.mToolBar).hideSoftInput()
            mBottomSheetDialog = ContactBottomSheetDialog(activity!!, contactEntity)
            mBottomSheetDialog!!.setImsi(imsi)
            mBottomSheetDialog!!.setFromAllContact(true)
            mBottomSheetDialog!!.setMdelContact(object : ContactBottomSheetDialog.delContact {
                // The sequence saves the current max groupContact rowid under "maxContactRowId"
                // before asking the presenter to delete, then updates the local list and posts
                // both events. This fragment also receives its own DELETE event, and there the
                // contains check makes the second removal change nothing. Finally the last query
                // is re-run.
                override fun onDel(contactEntity: ContactEntity) {
                    mBottomSheetDialog!!.dismiss()
                    val maxRowId = DbHelper3.getInstance().getMaxRowid("groupContact").toInt()
                    SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "maxContactRowId", maxRowId)
                    mPresenter!!.delate(contactEntity.rowid)
                    if (mSearchContantList != null && mSearchContantList!!.contains(contactEntity)) {
                        mSearchContantList!!.remove(contactEntity)
                    }
                    mAdapter!!.notifyDataSetChanged()
                    EventBus.getDefault().post(FireGlobalEvent("updateContact"))
                    EventBus.getDefault().post(DataChange.DataChangeSwitch(DataChange.DELETE, contactEntity))
                    if (mPresenter != null) {
                        mPresenter!!.queryMessageBySearch(keyboard)
                    }
                }
            })
            mBottomSheetDialog!!.show()
        }
    }

    /**
     * Each branch closes the dialog first. EMPTY replaces the list fragment only if one is
     * registered; CHAT_LIST replaces the placeholder with a new list fragment carrying imsi.
     * Otherwise nothing changes.
     */
    fun onEventMainThread(fragmentsAvailable: FragmentsAvailable.FragmentSwitch) {
        hideLoading()
        if (fragmentsAvailable.fragmentsAvailable == FragmentsAvailable.EMPTY) {
            val f = mFragmentManager?.findFragmentByTag(ContactsListFragment.TAG)
            if (f != null) {
                switchContent(f, EmptyContactFragment(), EmptyContactFragment.TAG)
            }
        } else if (fragmentsAvailable.fragmentsAvailable == FragmentsAvailable.CHAT_LIST) {
            val f = mFragmentManager?.findFragmentByTag(EmptyContactFragment.TAG)
            if (f != null) {
                val fragment = ContactsListFragment()
                val bundle = Bundle()
                bundle.putString("imsi", imsi)
                fragment.setArguments(bundle)
                switchContent(f, fragment, ContactsListFragment.TAG)
            }
        }
    }

    /**
     * A fragment not yet added replaces whatever occupies contact_content, while an added one is
     * shown and from is hidden. commitAllowingStateLoss lets this run after state is saved, and
     * the change may then be lost on restore.
     */
    public fun switchContent(from: Fragment, to: Fragment, s: String) {
        if (!to.isAdded) {    // 先判断是否被add过
            if (mFragmentManager != null) mFragmentManager!!.beginTransaction()?.replace(R.id.contact_content, to, s)?.show(to)?.commitAllowingStateLoss() // 用下一个fragment替换当前内容
        } else {
            if (mFragmentManager != null) mFragmentManager!!.beginTransaction()?.hide(from)?.show(to)?.commitAllowingStateLoss() // 隐藏当前的fragment，显示下一个
        }
    }

    /**
     * Acts only in search mode and ignores a null event. DELETE removes the entity from the shown
     * results, and REFRESH re-runs the last query.
     */
    fun onEventMainThread(dataUpdate: DataChange.DataChangeSwitch?) {
        if (isSearch) {
            if (dataUpdate != null && dataUpdate!!.dataChange == DataChange.DELETE && dataUpdate!!.contactEntity != null) {
                val contactEntity = dataUpdate!!.contactEntity
                if (mSearchContantList!!.contains(contactEntity)) {
                    mSearchContantList!!.remove(dataUpdate!!.contactEntity)
                }
                mAdapter!!.notifyDataSetChanged()

            } else if (dataUpdate != null && dataUpdate!!.dataChange == DataChange.REFRESH && isSearch) {
                if (mPresenter != null) {
                    mPresenter!!.queryMessageBySearch(keyboard)
                }
            }
        }
    }

    /**
     * Returning to a started fragment while searching re-runs the last query, so edits made
     * elsewhere, e.g. in the detail activity, show up.
     */
    override fun onStart() {
        super.onStart()
        if (isSearch) {
            if (mPresenter != null) {
                mPresenter!!.queryMessageBySearch(keyboard)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cancels only a dialog that is showing, so calling it repeatedly is fine.
     */
    fun hideLoading() {
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.cancel()
        }
    }

    /**
     * Built non-cancelable by back press or outside touch, so only hideLoading closes it.
     */
    private fun initProgressDialog() {
        mProgressDialog = ProgressDialog(context)
        mProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mProgressDialog!!.setCancelable(false)
        mProgressDialog!!.setCanceledOnTouchOutside(false)
        mProgressDialog!!.setMessage(getString(R.string.sync_contacts))
    }

    /**
     * Can be called from any thread, since the work is posted to the UI thread. It does nothing
     * while no activity is attached.
     */
    fun showLoading(num: Int) {
        if (activity != null) {
            activity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    setDialogMessage(num, true)
                }
            })
        }
    }

    /**
     * Hides the dialog, picks the text by count, then reshows it: 5000 keeps sync_contacts and
     * 5001 switches to sync_contacts_more.
     */
    private fun setDialogMessage(num: Int, show: Boolean) {
        hideLoading()
        if (mProgressDialog != null) {
            if (num > 5000) {
                mProgressDialog!!.setMessage(getString(R.string.sync_contacts_more))
            } else {
                mProgressDialog!!.setMessage(getString(R.string.sync_contacts))
            }
        }
        if (show) {
            if (!mProgressDialog!!.isShowing) {
                mProgressDialog!!.show()
            }
        }
    }

    /**
     * Layout inflated as the root view that every findViewById here searches.
     */
    override fun tellMeLayout()=R.layout.contacts_main
}
