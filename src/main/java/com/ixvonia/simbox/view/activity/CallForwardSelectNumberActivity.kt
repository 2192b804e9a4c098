/*
 * Lets the user pick one phone number from the contacts linked to the SIM given by the "imsi"
 * intent extra, and returns it in a result Intent under TELNUMBER with RESULT_OK. Two cursor
 * loaders feed two lists. LOADER fills the full alphabetical list that the side bar navigates.
 * SEARCHLOADER runs a LIKE query each time the toolbar search text changes and fills a separate
 * search list. The shared fields isSearch, keyboard and hasData decide which list, mask, side bar
 * and status layout are visible when results arrive or search mode is left. setLetters gives the
 * side bar and the list adapter the same letters, so a touched letter maps to a list section.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.FastPhoneAdapter
import com.ixvonia.simbox.adapter.FastPhoneSearchAdapter
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.model.SelectedPhoneModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CallForwardSelectNumberPresenter
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.util.SqlSearchMsgUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.SearchView
import com.ixvonia.simbox.widget.SideBar2
import com.ixvonia.simbox.widget.statuslayoutmanager.OnStatusChildClickListener
import com.ixvonia.simbox.widget.statuslayoutmanager.StatusLayoutManager

import kotlinx.android.synthetic.main.activity_call_forward_select_number.*

class CallForwardSelectNumberActivity : BaseMvpActivity<CallForwardSelectNumberActivity, CallForwardSelectNumberPresenter>(), LoaderManager.LoaderCallbacks<Cursor>{
    // Set only by LOADER results; showSearch(false) reads it to choose between the success and
    // empty layouts and to decide whether the side bar is shown.
    var hasData:Boolean = false
    // Holds the trimmed, sqliteEscape'd search text. SEARCHLOADER results are dropped while it is
    // null or empty, and it is passed to the search adapter through setKeyBoard.
    internal var keyboard: String? = null
    // Read from the intent in initView and bound as the imsi parameter of both queries. It is also
    // dereferenced with !! for the presenter, so the activity must be started with an "imsi"
    // extra.
    internal var imsi: String? = null
    /**
     * 是否进入搜索模式
     */
    private var isSearch = false

    override fun getPresenterClass(): Class<CallForwardSelectNumberPresenter> =
        CallForwardSelectNumberPresenter::class.java
    companion object{
        /**
         * Extra key under which the chosen number is put in the result Intent.
         */
        val TELNUMBER = "TELNUMBER"
    }

    override fun tellMeLayout(): Int =
        R.layout.activity_call_forward_select_number

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        imsi = intent.getStringExtra("imsi")
        mToolBar.showSearchImageTwo(View.OnClickListener { showSearch(true) })
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        mToolBar.setTitle(getString(R.string.select_tel_number))
        mToolBar.setOnSearchListener(object : SearchView.OnSearchListener {
            override fun afterTextChanged(s: Editable?) {
                // The escaped text only gates the search and goes into keyboard. The loader
                // receives the raw trimmed text, which onCreateLoader escapes separately with
                // likeEscape; for example, "  ab " becomes the filter "ab".
                val text = s.toString().trim()
                var key: String? = text
                key = ContactRepository.getInstance().sqliteEscape(key)
                keyboard = key
                if (key != null && !TextUtils.isEmpty(key)) {
                    val args = Bundle()
                    args.putString("filter", text)
                    refresh(args)
                } else {
                    mSearchRecyclerView.visibility = View.GONE
                    mRecyclerView.visibility = View.VISIBLE
                    mSideBar.visibility = View.GONE
                    maskView.visibility = View.VISIBLE
                }
            }
            override fun hiddenSearch() {
                showSearch(false)
            }
        })
        mToolBar.showLeftEditTitle(R.string.cancel, View.OnClickListener { })

        mSideBar.visibility = View.VISIBLE
        mSideBar.setTextView(mTvHint)
        mSideBar.setOnTouchingLetterChangedListener(object : SideBar2.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String, index: Int) {
                // Converts the side-bar section index into a list position; -1 means no row exists
                // for that letter, so no scroll happens.
                val position = mAdapter!!.getPositionForSection(index)
                if (position != -1){
                    mRecyclerView.setSelection(position)
                }
            }
        })
        // The adapters are created before their loaders are registered, because the loader
        // callbacks dereference them with !!.
        mAdapter = FastPhoneAdapter(null, this, false)
        mRecyclerView.adapter = mAdapter
        supportLoaderManager.initLoader(LOADER, null, this)
        // A tap on a full-list row returns that row's number and closes the activity; a null item
        // is ignored.
        mRecyclerView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val model = mAdapter!!.getItem(position) as SelectedPhoneModel? ?: return@OnItemClickListener
            val intent1 = Intent()
            intent1.putExtra(TELNUMBER, model.number)
            setResult(Activity.RESULT_OK,intent1)
            finish()
        }

        mContactSearchAdapter = FastPhoneSearchAdapter(null, this, false)
        mSearchRecyclerView.adapter = mContactSearchAdapter
        // The search loader starts with an empty filter, giving the pattern "%%", which matches
        // every row. onLoadFinished discards that result because isSearch is false and keyboard is
        // empty.
        val args = Bundle()
        args.putString("filter", "")
        supportLoaderManager.initLoader(SEARCHLOADER, args, this)
        mPresenter?.getAlphabetArray(imsi!!)
        mSearchRecyclerView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val selectedPhoneModel = mContactSearchAdapter!!.getItem(position) as SelectedPhoneModel? ?: return@OnItemClickListener
            val intent1 = Intent()
            intent1.putExtra(TELNUMBER, selectedPhoneModel.number)
            setResult(Activity.RESULT_OK,intent1)
            finish()
        }
        // Although it wraps the search list, this status manager also reports LOADER results. It
        // shows loading until the first result arrives.
        mSearchSM = StatusLayoutManager.Builder(mSearchRecyclerView)
                .setDefaultEmptyText(R.string.empty_find_contacts)
                .setDefaultEmptyImg(R.mipmap.empty_contact)
                .setDefaultEmptyClickViewVisible(false)
                .setOnStatusChildClickListener(object : OnStatusChildClickListener{
                    override fun onEmptyChildClick(view: View) {
                    }
                    override fun onErrorChildClick(view: View) {
                    }
                    override fun onCustomerChildClick(view: View) {
                    }
                }).build()
        mSearchSM?.showLoadingLayout()
        // Tapping the dim mask leaves search mode.
        maskView.setOnClickListener {
            showSearch(false)
        }
    }

    // restartLoader drops the previous search loader so onCreateLoader runs again with the new
    // filter; initLoader would reuse the old loader and keep the old query.
    private fun refresh(args: Bundle?) {
        supportLoaderManager.restartLoader(SEARCHLOADER, args, this)
        mPresenter?.getAlphabetArray(imsi!!)
    }

    fun showSearch(show: Boolean) {
        isSearch = show
        if (show) {
            maskView.visibility = View.VISIBLE
            mSideBar.visibility = View.GONE
        } else {
            mSideBar.visibility = View.VISIBLE
            mSearchRecyclerView.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            maskView.visibility = View.GONE
            if (hasData) {
                mSideBar.visibility = View.VISIBLE
                mSearchSM!!.showSuccessLayout()
            } else {
                mSideBar.visibility = View.GONE
                mSearchSM!!.showEmptyLayout()
            }
            mToolBar.hideSoftInput()
        }
    }

    // The same array goes to the side bar and to the adapter's indexer, so the index reported by
    // the side bar matches the section index used by getPositionForSection.
    fun setLetters(alphabets: ArrayList<String>) {
        val letters = alphabets.toTypedArray()
        mSideBar.setLetters(letters)
        Timber.e("alphabets：$alphabets")
        if (mAdapter != null) {
            mAdapter!!.swapAlphaIndexerCursor(letters)
        }
    }
    private var mAdapter: FastPhoneAdapter? = null
    private var mContactSearchAdapter:FastPhoneSearchAdapter? = null
    // Loader ids compared in every callback; any other id throws UnsupportedOperationException.
    private var LOADER = 1 // identifies the Loader
    private var SEARCHLOADER = 2 // identifies the Loader

    // Releases both loaders and their cursors when the activity is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        supportLoaderManager.destroyLoader(LOADER)
        supportLoaderManager.destroyLoader(SEARCHLOADER)
    }
    private var mSearchSM: StatusLayoutManager? = null

    // Both queries join contact, phone and cardContact on contactKey, keep only rows for this imsi
    // and drop rows without a number. The imsi condition in the inner WHERE discards rows with no
    // cardContact match, so the LEFT JOIN behaves like an inner join there. Each phone number is a
    // separate row, so a contact with two numbers appears twice. The full list is ordered by
    // sortKey.
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor>  = when (id) {
        LOADER -> {
            val sql = "SELECT\n" +
                    "\t* \n" +
                    "FROM\n" +
                    "\t(\n" +
                    "\tSELECT\n" +
                    "\t\tA.contactName,\n" +
                    "\t\tA.sortKey,\n" +
                    "\t\tA.spellFirstChar,\n" +
                    "\t\tA.photoName,\n" +
                    "\t\tA.spell,\n" +
                    "\t\tC.imsi,\n" +
                    "\t\tB.contactKey AS contactKey,\n" +
                    "\t\tB.number AS number \n" +
                    "\tFROM\n" +
                    "\t\tcontact A\n" +
                    "\t\tLEFT JOIN phone B USING(contactKey)\n" +
                    "\t\tLEFT JOIN cardContact C USING(contactKey)\n" +
                    "\t\tWHERE C.imsi = ? \n" +
                    "\tORDER BY\n" +
                    "\t\tA.contactKey \n" +
                    "\t) AS C \n" +
                    "WHERE\n" +
                    "\tC.number IS NOT NULL \n" +
                    "ORDER BY\n" +
                    "\tsortKey;"
            MultiCursorLoader(mActivity, DbHelper3.getInstance().databaseWrapper.rawQuery(sql, arrayOf(imsi.toString())))
        }
        SEARCHLOADER -> {
            val filter = args?.getString("filter")


            // Matches the filter against number, contactName, spell and simplifiedSpell, with
            // backslash as the LIKE escape character. The outer query has no ORDER BY, unlike the
            // full list.
            val sql = "SELECT\n" +
                    "\t* \n" +
                    "FROM\n" +
                    "\t(\n" +
                    "\tSELECT\n" +
                    "\t\tA.contactName,\n" +
                    "\t\tA.sortKey,\n" +
                    "\t\tA.spellFirstChar,\n" +
                    "\t\tA.photoName,\n" +
                    "\t\tA.spell,\n" +
                    "\t\tC.imsi,\n" +
                    "\t\tA.simplifiedSpell,\n" +
                    "\t\tB.contactKey AS contactKey,\n" +
                    "\t\tB.number AS number \n" +
                    "\tFROM\n" +
                    "\t\tcontact A\n" +
                    "\t\tLEFT JOIN phone B USING ( contactKey )\n" +
                    "\t\tLEFT JOIN cardContact C USING ( contactKey ) \n" +
                    "\tWHERE\n" +
                    "\t\tC.imsi = ? \n" +
                    "\tORDER BY\n" +
                    "\t\tA.contactKey \n" +
                    "\t) AS C \n" +
                    "WHERE\n" +
                    "\tC.number IS NOT NULL \n" +
                    "\tAND (\n" +
                    "\t\tnumber LIKE ? ESCAPE '\\' \n" +
                    "\t\tOR contactName LIKE ? ESCAPE '\\' \n" +
                    "\t\tOR spell LIKE ? ESCAPE '\\' \n" +
                    "\t\tOR simplifiedSpell LIKE ? ESCAPE '\\' \n\t)"
            // The filter is wrapped for a substring match; for example, "13" becomes "%13%" and
            // matches any number or name field that contains 13.
            val pattern = "%" + SqlSearchMsgUtil.likeEscape(filter) + "%"
            MultiCursorLoader(mActivity, DbHelper3.getInstance().databaseWrapper.rawQuery(sql,
                    arrayOf(imsi.toString(), pattern, pattern, pattern, pattern)))
        }
        else -> throw UnsupportedOperationException("Unknown loader id: $id")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {

        when (loader.id) {
            LOADER -> {
                // Only a non-empty, open cursor is swapped into the full list; this also sets
                // hasData, which showSearch reads later.
                if (data != null && data.count > 0 && !data.isClosed) {
                    mRecyclerView.visibility = View.VISIBLE
                    mSearchRecyclerView.visibility = View.GONE
                    mSideBar.visibility = View.VISIBLE
                    data.moveToFirst()
                    mAdapter!!.swapCursor(data)
                    mAdapter!!.notifyDataSetChanged()
                    hasData = true
                    mSearchSM!!.showSuccessLayout()
                } else {
                    mSearchSM!!.showEmptyLayout()
                    mSideBar.visibility = View.GONE
                    hasData = false
                    mAdapter!!.notifyDataSetChanged()
                }
            }
            SEARCHLOADER -> {
                // Results that arrive outside search mode, such as the initial empty-filter load,
                // are ignored.
                if (!isSearch) {
                    return
                }
                if (keyboard != null && !TextUtils.isEmpty(keyboard)) {
                    data?.let {
                        if (it.count > 0 && !it.isClosed) {
                            it.moveToFirst()
                            mContactSearchAdapter!!.swapCursor(it)
                            mContactSearchAdapter!!.setKeyBoard(keyboard)
                            mRecyclerView.visibility = View.GONE
                            mSearchRecyclerView.visibility = View.VISIBLE
                            maskView.visibility = View.GONE
                            Timber.e("SEARCHLOADER->data:" + it.count)
                            mSearchSM!!.showSuccessLayout()
                        } else {
                            mSideBar.visibility = View.GONE
                            mRecyclerView.visibility = View.VISIBLE
                            maskView.visibility = View.GONE
                            mSearchRecyclerView.visibility = View.GONE
                            Timber.e("SEARCHLOADER->data:0")
                            mSearchSM!!.showEmptyLayout()
                        }
                    }
                    // With null data no visibility changes; the adapter is only notified.
                    mContactSearchAdapter!!.notifyDataSetChanged()
                }
            }
            else -> throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }
    }

    /*** called when the [Loader] is being reset to clear the current [Cursor].  */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Swapping in null makes the adapters stop using a cursor the loader is about to release.
        when (loader.id) {
            LOADER -> mAdapter!!.swapCursor(null)
            SEARCHLOADER -> mContactSearchAdapter!!.swapCursor(null)
            else -> throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }
    }

    fun showError(msg: String) {
    }

}
