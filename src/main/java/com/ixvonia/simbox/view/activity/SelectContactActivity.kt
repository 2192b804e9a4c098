/*
 * Shows the contacts linked to one SIM card's imsi, read from a local SQLite database, with an
 * alphabetical side index and a keyword search that swaps in a second list. Two cursor loaders
 * feed the screen: LOADER fills the full list once, and SEARCHLOADER is restarted with a new
 * "filter" bundle on every non-empty search text change. The flags isSearch, keyboard and hasData
 * decide which list, side bar, mask and status layout are visible when each loader reports back.
 * Intent extras must be read before the loaders start, because both queries bind imsi. Tapping a
 * row in either list opens OperContactActivity, and DataChange events posted on EventBus close
 * this screen.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.FastContactAdapter
import com.ixvonia.simbox.adapter.FastContactSearchAdapter
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SelectContactsPresenter
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SqlSearchMsgUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.SearchView2
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.widget.SideBar2
import com.ixvonia.simbox.widget.statuslayoutmanager.OnStatusChildClickListener
import com.ixvonia.simbox.widget.statuslayoutmanager.StatusLayoutManager

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_select_contact.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择联系人
 */
class SelectContactActivity : BaseMvpActivity<SelectContactActivity, SelectContactsPresenter>(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Gives the MVP base class the presenter type for this screen; mPresenter is later used to
     * request alphabet letters for the current imsi.
     */
    override fun getPresenterClass(): Class<SelectContactsPresenter> {
        return SelectContactsPresenter::class.java
    }

    private var mAdapter: FastContactAdapter? = null //所有展示的联系人adapter
    private var mSearchAdapter: FastContactSearchAdapter? = null //搜索联系人adapter
    private var mSearchSM: StatusLayoutManager? = null //搜索状态布局管理器
    /**
     * Set only by showSearch. While false, afterTextChanged and SEARCHLOADER results are ignored.
     */
    private var isSearch: Boolean = false //是否在搜索
    /**
     * Starts at -1 so the first onScroll call always differs from it and updates the side bar
     * highlight.
     */
    private var lastFirstVisibleItem = -1
    /**
     * Default index of 28 entries, a blank and "#" followed by A–Z, used until setLetters replaces
     * it with letters from the presenter.
     */
    private var alphabetArray: Array<String> = arrayOf(" ", "#", "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    /**
     * The two loader ids must differ, because every loader callback branches on the id.
     */
    private var LOADER = 1
    private var SEARCHLOADER = 2

    /**
     * Read from the intent extras and bound as the imsi parameter in every query; initView
     * dereferences it with !!, so it must be present.
     */
    internal var imsi: String? = null
    internal var number:String? = null

    /**
     * Order matters: register for events, read extras, then start the loaders that need imsi, then
     * attach listeners.
     */
    override fun initView(savedInstanceState: Bundle?) {
        init()
        getIntentData()
        initView()
        initEvent()
    }

    /**
     * Both values come from a nested bundle under the key "SelectContactActivity"; if that bundle
     * is missing, both stay null.
     */
    private fun getIntentData(){
        val extra = intent.getBundleExtra("SelectContactActivity")
        if(null != extra) {
            number = extra.getString("number")
            imsi = extra.getString("imsi")
        }
    }

    private fun initView() {
        StatusBarUtil.StatusBarLightMode(this)

        // Wraps the main list so that loading, empty and success states can be shown over it; the
        // child click handlers do nothing.
        mSearchSM = StatusLayoutManager.Builder(mRecyclerView)
            .setDefaultEmptyText(R.string.empty_find_contacts)
            .setDefaultEmptyImg(R.mipmap.empty_contact)
            .setDefaultEmptyClickViewVisible(false)
            .setOnStatusChildClickListener(object : OnStatusChildClickListener {
                override fun onCustomerChildClick(view: View) {
                }
                override fun onEmptyChildClick(view: View) {
                }
                override fun onErrorChildClick(view: View) {
                }
            }).build()

        // The side bar writes the touched letter into mTvHint as a hint.
        mSideBar.setLetters(alphabetArray)
        mSideBar.setTextView(mTvHint)

        mAdapter = FastContactAdapter(mActivity, null)
        mRecyclerView.adapter = mAdapter
        (listOf(LOADER)).forEach { loadId ->
            supportLoaderManager.initLoader(loadId,null,this)
        }

        // The empty filter matches the all-digit pattern in onCreateLoader, so the phone query
        // runs first; its result is dropped while isSearch is still false.
        val args = Bundle()
        args.putString("filter", "")
        mSearchAdapter = FastContactSearchAdapter(mActivity, null)
        mSearchListView.adapter = mSearchAdapter
        (listOf(SEARCHLOADER)).forEach { loadId ->
            supportLoaderManager.initLoader(loadId,args,this)
        }
        // The loading layout stays until LOADER finishes and onLoadFinished picks success or
        // empty.
        mSearchSM!!.showLoadingLayout()

        mPresenter?.let { it.getAlphabetArray(imsi!!) }
    }

    private fun init() {
        EventBusUtil.register(this)
    }

    private fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }
        maskView.setOnClickListener {
            showSearch(false)
        }
        mSideBar.setOnTouchingLetterChangedListener(object : SideBar2.OnTouchingLetterChangedListener{
            override fun onTouchingLetterChanged(s: String, choose: Int) {
                // choose is the index of the touched letter in the side bar's array; the adapter
                // maps it to the first row of that section, and -1 (no contacts under that letter)
                // leaves the list where it is.
                val position = mAdapter!!.getPositionForSection(choose)
                Timber.d("onChooseLetter:%s", mAdapter!!.getPositionForSection(position))
                if (position != -1) {
                    mRecyclerView.setSelection(position)
                }
            }
        })

        mRecyclerView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (mAdapter == null) {
                    return
                }
                // The side bar highlight moves only when the top visible row changes, not on every
                // scroll callback.
                val section = mAdapter!!.getSectionForPosition(firstVisibleItem)
                if (firstVisibleItem != lastFirstVisibleItem) {
                    mSideBar.setChoosePosition(section)
                }
                lastFirstVisibleItem = firstVisibleItem
            }
        })

        mRecyclerView.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d("listItem", ">>" + id)
                Log.e("mgg", "item:" + mAdapter!!.getItem(position))
                // A null item does nothing. Otherwise the item's toString goes under
                // ContactEntity.TAGID, together with number, imsi and Edit=true, in a bundle keyed
                // "OperContactActivity".
                mAdapter!!.getItem(position)?.let { item ->
                    Log.e("mgg", "item:" + item.toString())
                    val intent = Intent(mContext, OperContactActivity::class.java)
                    val extra = Bundle()
                    extra.putString("number", number)
                    extra.putString("imsi", imsi)
                    extra.putString(ContactEntity.TAGID, item.toString())
                    extra.putBoolean("Edit", true)
                    intent.putExtra("OperContactActivity", extra)
                    startActivity(intent)
                }
            }
        })

        // Builds the same bundle as the main list, but positions index into the search adapter's
        // cursor.
        mSearchListView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d("listItem", ">>$id")
                Log.e("mgg", "item:" + mSearchAdapter!!.getItem(position))
                mSearchAdapter!!.getItem(position)?.let { item ->
                    Log.e("mgg", "item:" + item.toString())
                    val intent = Intent(mContext, OperContactActivity::class.java)
                    val extra = Bundle()
                    extra.putString("number", number)
                    extra.putString("imsi", imsi)
                    extra.putString(ContactEntity.TAGID, item.toString())
                    extra.putBoolean("Edit", true)
                    intent.putExtra("OperContactActivity", extra)
                    startActivity(intent)
                }
            }
        })

        mSearchView.setOnSearchListener(object : SearchView2.OnSearchListener {
            override fun showSerachView() {
                showSearch(true)
            }

            override fun hiddenSearch() {
                showSearch(false)
            }

            override fun afterTextChanged(s: Editable?) {
                if (!isSearch) {
                    return
                }
                var keyworld = s.toString()
                keyworld = keyworld.trim()
                // keyboard holds the trimmed text after sqliteEscape and is used for the empty
                // check and by the search adapter. The filter argument gets the trimmed text
                // without that step, because the loader applies its own LIKE escaping.
                keyboard = ContactRepository.instance.sqliteEscape(keyworld)
                /**
                 * 搜索条件为空,显示全部联系人并隐藏右侧目录
                 */
                if (TextUtils.isEmpty(keyboard)) {
                    // An empty keyword shows the full list under the mask and hides the search
                    // results; the status layout follows whether LOADER found contacts.
                    mSideBar.visibility = View.GONE
                    mRecyclerView.visibility = View.VISIBLE
                    maskView.visibility = View.VISIBLE
                    mSearchListView.visibility = View.GONE
                    Timber.e("SEARCHLOADER->data:0")
                    if(hasData){
                        mSearchSM!!.showSuccessLayout()
                    }else {
                        mSearchSM!!.showEmptyLayout()
                    }
                    return
                }

                /**
                 * 搜索contact
                 */
                val args = Bundle()
                // For example, typing " 138 " sends "138", which takes the phone-number query
                // branch.
                args.putString("filter", keyworld)
                refresh(args)
            }

        })
    }

    private fun refresh(args: Bundle) {
        // restartLoader drops the previous search loader and its cursor, then creates a new one
        // with these args; the alphabet is requested again for the same imsi.
        supportLoaderManager.restartLoader(SEARCHLOADER,args,this@SelectContactActivity)
        mPresenter?.let { it.getAlphabetArray(imsi!!) }
    }

    override fun tellMeLayout(): Int = R.layout.activity_select_contact

    override fun needToolBar(): Boolean {
        return false
    }

    /**
     * 设置字母排序
     */
    fun setLetters(alphabets: MutableList<String>){
        // The same array goes to the side bar and to the adapter's alpha indexer, so a side bar
        // index picks the matching adapter section.
        val letters = alphabets.toTypedArray() //转成数组
        mSideBar.setLetters(letters)

        Timber.e("alphabets："+ alphabets.toString())
        mAdapter?.swapAlphaIndexerCursor(letters)
    }


    private fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    private fun showSearch(show: Boolean?){
        // A null argument throws here; true and false are the only values handled.
        isSearch = show!!

        // Search mode covers the list with the mask, opens the keyboard and hides the side bar.
        // Leaving it restores the full list, and the side bar returns only if LOADER found
        // contacts.
        if(show){
            maskView.visibility = View.VISIBLE
            mSearchView.showSoftInput()
            mSideBar.visibility = View.GONE
        }else{
            maskView.visibility = View.GONE
            mSearchView.hideSoftInput()
            mRecyclerView.visibility = View.VISIBLE
            mSearchListView.visibility = View.GONE
            if(hasData){
                mSideBar.visibility = View.VISIBLE
                mSearchSM!!.showSuccessLayout()
            }else {
                mSearchSM!!.showEmptyLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both loaders are destroyed by id after the base class teardown.
        EventBusUtil.unregister(this)
        supportLoaderManager.destroyLoader(LOADER)
        supportLoaderManager.destroyLoader(SEARCHLOADER)
    }

    /**
     * 通知finish自身
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeSwitch(event: DataChange.DataChangeSwitch?){
        // CANCEL, MODIFY or DELETE closes this screen; any other value keeps it open.
        if(event?.dataChange == DataChange.CANCEL
            || event!!.dataChange == DataChange.MODIFY
            || event.dataChange == DataChange.DELETE){
            finish()
        }
    }



    /**
     * Escaped last search text; null until the first text change in search mode.
     */
    internal var keyboard: String? = null
    /**
     * True only after LOADER delivered an open cursor with at least one row; it decides the empty
     * or success layout when the search ends or is cleared.
     */
    var hasData = false
    /**
     * Each branch runs rawQuery at the moment the loader is created and hands the finished cursor
     * to MultiCursorLoader, so a new query needs restartLoader.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return when (id) {
            LOADER -> {
                // Contacts joined to cardContact by contactKey for this imsi. The condition on
                // B.imsi drops unmatched rows, rows without sortKey are excluded, and ordering by
                // sortKey keeps each letter's rows together for the section index.
                var mSql = "SELECT\n" +
                        "	spellFirstChar,\n" +
                        "	sortKey,\n" +
                        "	contactName,\n" +
                        "	photoName,\n" +
                        "	contactKey \n" +
                        "FROM\n" +
                        "	contact A\n" +
                        "	LEFT JOIN cardContact B\n" +
                        "	USING (contactKey)\n" +
                        "WHERE\n" +
                        "	sortKey NOT NULL\n" +
                        "	AND B.imsi = ?\n"+
                        "ORDER BY\n" +
                        "	sortKey;"
                val cursor = DbHelper3.getInstance().databaseWrapper.rawQuery(mSql, arrayOf(imsi.toString()))
                MultiCursorLoader(mActivity, cursor)
            }
            SEARCHLOADER -> {
                // filter 作为绑定参数传入查询
                val filter: String? = args?.getString("filter")
                // "[0-9]*" must match the whole filter: "138" picks the phone query, while "li" or
                // "13a" pick the name query.
                val pattern = Pattern.compile("[0-9]*")
                val isNumber = pattern.matcher(filter).matches()
                // Wraps the escaped filter in % for a contains match; the queries declare
                // backslash as the LIKE escape character.
                val likeArg = "%" + SqlSearchMsgUtil.likeEscape(filter) + "%"
                if (isNumber) {
                        // Finds phones whose number or owner name contains the filter, restricted
                        // to this imsi; GROUP BY contactKey gives one row per contact, with all of
                        // its numbers joined into allnumber.
                        val mSql ="SELECT\n" +
                                "	A.*,\n" +
                                "	C.imsi,\n" +
                                "	B.spellFirstChar,\n" +
                                "	B.sortKey,\n" +
                                "	B.contactName,\n" +
                                "	B.photoName,\n" +
                                "	GROUP_CONCAT( number ) AS allnumber \n" +
                                "FROM\n" +
                                "	phone A\n" +
                                "	LEFT JOIN contact B USING ( contactkey )\n" +
                                "	LEFT JOIN cardContact C USING ( contactkey ) \n" +
                                "WHERE\n" +
                                "	C.imsi = ? \n" +
                                "	AND ( number LIKE ? ESCAPE '\\' OR contactName LIKE ? ESCAPE '\\' ) \n" +
                                "GROUP BY\n" +
                                "	A.contactKey;"
                    return MultiCursorLoader(mActivity, DbHelper3.getInstance().databaseWrapper.rawQuery(mSql, arrayOf(imsi.toString(), likeArg, likeArg)))
                }
                else {
                    // Matches the filter against name, spell and simplifiedSpell for this imsi;
                    // each of the three placeholders gets the same likeArg.
                    var mSql =
                        "SELECT\n" +
                                "	A.*,\n" +
                                "	B.imsi \n" +
                                "FROM\n" +
                                "	contact A\n" +
                                "	LEFT JOIN cardContact B USING ( contactkey ) \n" +
                                "WHERE\n" +
                                "	B.imsi = ? \n" +
                                "	AND (\n" +
                                "		A.contactName LIKE ? ESCAPE '\\' \n" +
                                "		OR A.spell LIKE ? ESCAPE '\\' \n" +
                                "	OR A.simplifiedSpell LIKE ? ESCAPE '\\' \n" +
                                "	);"

                    MultiCursorLoader(mActivity, DbHelper3.getInstance().databaseWrapper.rawQuery(mSql, arrayOf(imsi.toString(), likeArg, likeArg, likeArg)))
                }
            }
            else -> throw UnsupportedOperationException("Unknown loader id: $id")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        when (loader.id) {
            LOADER -> {
                // Success needs a non-null, open cursor with rows; the cursor is rewound before
                // the adapter takes it.
                if(null != data && data.count > 0 && !data.isClosed){
                    mRecyclerView.visibility = View.VISIBLE
                    mSearchListView.visibility = View.GONE
                    mSideBar.visibility = View.VISIBLE
                    data.moveToFirst()
                    mAdapter!!.swapCursor(data)
                    mAdapter!!.notifyDataSetChanged()
                    hasData = true
                    mSearchSM!!.showSuccessLayout()
                }else{
                    // With no contacts, the empty layout shows and the side bar is hidden, so
                    // letters cannot be touched.
                    mSearchSM!!.showEmptyLayout()
                    mSideBar.visibility = View.GONE
                    hasData = false
                }
            }
            SEARCHLOADER -> {
                // Results that arrive after leaving search mode, including the first load started
                // in initView, are ignored.
                if(!isSearch){
                    return
                }
                if(keyboard != null){
                    // Together with the outer check, this passes only when keyboard is non-null
                    // and non-empty.
                    if(keyboard == null || !TextUtils.isEmpty(keyboard)){
                        // A null cursor changes no views, but the adapter is still notified below.
                        data?.let {
                            if(it.count > 0 && !it.isClosed){
                                /**
                                 * 设置搜索条件
                                 */
                                it.moveToFirst()
                                mSearchAdapter!!.swapCursor(it)
                                // Hands the escaped keyword to the search adapter along with the
                                // new cursor.
                                mSearchAdapter!!.setKeyBoard(keyboard)
                                mRecyclerView.visibility = View.GONE
                                mSearchListView.visibility = View.VISIBLE
                                maskView.visibility = View.GONE
                                Timber.e("SEARCHLOADER->data:" + it.count)
                                mSearchSM!!.showSuccessLayout()
                            }else{
                                // No matches: the search list is hidden, the full list stays
                                // behind an empty status layout, and the mask is removed.
                                mSideBar.visibility = View.GONE
                                mRecyclerView.visibility = View.VISIBLE
                                maskView.visibility = View.GONE
                                mSearchListView.visibility = View.GONE
                                Timber.e("SEARCHLOADER->data:0")
                                mSearchSM!!.showEmptyLayout()
                            }
                        }
                        mSearchAdapter!!.notifyDataSetChanged()
                    }
                }
            }
            else -> throw UnsupportedOperationException("Unknown loader id: ${loader.id}")
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        when (loader.id) {
            // Swapping in null makes each adapter drop the cursor that its loader is releasing.
            LOADER -> mAdapter!!.swapCursor(null)
            SEARCHLOADER -> mSearchAdapter!!.swapCursor(null)
            else -> throw UnsupportedOperationException("Unknown loader id: ${loader.id}")
        }
    }

}
