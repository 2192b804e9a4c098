/*
 * Shows the contacts linked to the SIM identifier passed in the "imsi" extra, one row per phone
 * number. It either returns the chosen contacts to the caller or opens a chat with one of them.
 * Two loaders feed two lists from the same joined tables. LOADER fills the full, letter-indexed
 * list once. SEARCHLOADER is restarted with a LIKE filter each time the search text changes. The
 * isSearch flag decides which list is shown, whether search results are applied, and which
 * adapter's selectedMap the select-all and done buttons use. hasData, set from the full-list
 * result, picks the empty or success layout whenever search is left or cleared.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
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
import com.ixvonia.simbox.presenter.MessageSelectPresenter
import com.ixvonia.simbox.repository.ContactRepository
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.SearchView2
import com.ixvonia.simbox.widget.SideBar2
import com.ixvonia.simbox.widget.statuslayoutmanager.OnStatusChildClickListener
import com.ixvonia.simbox.widget.statuslayoutmanager.StatusLayoutManager
import kotlinx.android.synthetic.main.activity_message_select_contact.*
import java.io.Serializable
import java.util.ArrayList

/**
 * Handles the Cursor callbacks for both loader ids; every callback dispatches on the id and throws
 * for any other id.
 */
class MessageSelectContactActivity : BaseMvpActivity<MessageSelectContactActivity, MessageSelectPresenter>(), LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Set only by showSearch. While false, typed text and search-loader results are ignored.
     */
    private var isSearch: Boolean = false
    /**
     * The trimmed, escaped search text. It is pasted into SEARCHLOADER's LIKE patterns, which
     * declare '/' as the escape character.
     */
    internal var keyboard: String?= null

    /**
     * Read from the FORWORG extra. When true, tapping a row in either list opens the chat through
     * message() instead of selecting or returning.
     */
    private var mIsForward: Boolean = false

    private var mAdapter: FastPhoneAdapter? = null
    private var mContactSearchAdapter: FastPhoneSearchAdapter? = null
    internal var imsi:String?= null
    /**
     * Loader ids; they must differ because onCreateLoader, onLoadFinished and onLoaderReset all
     * branch on them.
     */
    private var LOADER = 1
    private var SEARCHLOADER = 2

    /**
     * Wraps mSearchRecyclerView and switches between its loading, empty and success layouts;
     * non-null once initView has run.
     */
    private var mSearchSM: StatusLayoutManager? = null
    /**
     * Read from the "multable" extra. It turns taps into toggles and shows the select-all and done
     * buttons; otherwise a single tap returns one contact.
     */
    private var multable:Boolean = false
    /**
     * Passed unchanged to MessageChatActivity by message().
     */
    var isOffline:Boolean = false

    companion object{
        val MESSAGEIDS = "MESSAGEIDS"
        val FORWORG = "FORWORG"
    }

    /**
     * Read from the MESSAGEIDS extra and passed on to the chat screen; null when the extra is
     * absent.
     */
    private var meaasgeIds:List<String>? = null
    var alphabetArray = arrayOf("#","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")

    override fun getPresenterClass(): Class<MessageSelectPresenter> {
        return MessageSelectPresenter::class.java
    }

    /**
     * initEvent must run first because initView reads imsi for the presenter call, and the loaders
     * bind imsi in their queries.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initEvent()
        initView()
    }

    /**
     * True only after LOADER delivered a non-empty cursor; afterTextChanged and showSearch use it
     * to choose the empty or success layout.
     */
    var hasData = false
    private fun initEvent() {
        imsi = intent.getStringExtra("imsi")
    }
    /**
     * Reads the mode extras, builds both adapters and all listeners, and starts both loaders. The
     * loading layout stays up until the full list arrives.
     */
    private fun initView() {
        StatusBarUtil.StatusBarLightMode(this)

        isOffline = intent.getBooleanExtra("isOffline",false)
        multable = intent.getBooleanExtra("multable", false);

        meaasgeIds = intent.getStringArrayListExtra(MESSAGEIDS)

        if(multable) {
            tvDone.visibility = View.VISIBLE
            mTvSelect.visibility = View.VISIBLE
        } else {
            tvDone.visibility = View.GONE
            mTvSelect.visibility = View.GONE
        }

        mIsForward = intent.getBooleanExtra(FORWORG,false)

        // The child-click callbacks are empty, so taps on the status layouts do nothing.
        mSearchSM = StatusLayoutManager.Builder(mSearchRecyclerView)
                .setDefaultEmptyText(R.string.empty_find_contacts)
                .setDefaultEmptyImg(R.mipmap.empty_contact)
                .setDefaultEmptyClickViewVisible(false)
                .setOnStatusChildClickListener(object : OnStatusChildClickListener {
                    override fun onEmptyChildClick(view: View) {

                    }

                    override fun onErrorChildClick(view: View) {

                    }

                    override fun onCustomerChildClick(view: View) {
                    }
                })
                .build()

        if (mSideBar!=null)  mSideBar.visibility = View.VISIBLE
        if (mSideBar!=null)  mSideBar.setTextView(mTvHint)
        // The side bar reports a letter index; the adapter maps it to the first row of that
        // section. A result of -1 means no row has that letter, so the list stays where it is.
        if (mSideBar!=null)  mSideBar.setOnTouchingLetterChangedListener(object: SideBar2.OnTouchingLetterChangedListener{
            override fun onTouchingLetterChanged(s: String?, position: Int) {
                val pos = mAdapter!!.getPositionForSection(position)
                if (pos != -1) {
                    mRecyclerView.setSelection(pos)
                }
            }
        })
        // The adapter starts without a cursor and is filled in onLoadFinished, which dereferences
        // mAdapter with !!, so the adapter must exist before the loader starts.
        mAdapter = FastPhoneAdapter(null, this,multable)
        mRecyclerView.adapter = mAdapter
        supportLoaderManager.initLoader(LOADER, null, this)
        // A tap either forwards, toggles a selection, or returns one contact. Toggles are keyed by
        // row position. With 3 rows and all 3 selected, the sizes match and the button switches to
        // the checked "cancel select all" state.
        mRecyclerView.setOnItemClickListener { adapterView, view, pos, id ->
            run {
                val item = mAdapter!!.getItem(pos) ?: return@run

                item as SelectedPhoneModel

                if (mIsForward) {
                   //选择完   转发
                   message(item)
                }else {
                    if (multable){

                        if (mAdapter?.selectedMap?.get(pos) == null){
                            mAdapter?.selectedMap?.put(pos,item);
                        }else mAdapter?.selectedMap?.remove(pos);

                        if (mAdapter?.count ==  mAdapter?.selectedMap?.size) {
                            mTvSelect.text = getString(R.string.cancel_select_all);
                            mTvSelect.isChecked = true;
                        } else {
                            mTvSelect.text = getString(R.string.select_all)
                            mTvSelect.isChecked =false;
                        };

                        tvDone.isEnabled = true;
                        mAdapter?.notifyDataSetChanged();
                    } else {
                        // Single-choice result: number, name and contactKey as a string, then the
                        // screen closes.
                        val intent = Intent()
                        intent.putExtra("number", item.number)
                        intent.putExtra("contactName", item.contactName)
                        intent.putExtra("contactKey", item.contactKey.toString())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                 }
            }
        }

        // Gets its cursor only from SEARCHLOADER results while search text is non-empty.
        mContactSearchAdapter = FastPhoneSearchAdapter(null, this,multable)

        mSearchView.setOnSearchListener(object : SearchView2.OnSearchListener {
            override fun showSerachView() {
                showSearch(true)
            }

            override fun hiddenSearch() {
                showSearch(false)
            }

            // Empty text returns to the full list behind the mask without querying, and restores
            // the layout matching hasData. Non-empty text restarts the search query. In
            // multi-select mode the search selection is cleared because its row positions refer to
            // the old result set.
            override fun afterTextChanged(s: Editable?) {
                if (!isSearch ) return
                keyboard = ContactRepository.getInstance().sqliteEscape(s.toString().trim())
                if (TextUtils.isEmpty(keyboard)){
                    mSideBar.visibility=View.GONE
                    mRecyclerView.visibility = View.VISIBLE
                    maskView.visibility = View.VISIBLE
                    mSearchRecyclerView.visibility = View.GONE
                    Timber.e("SEARCHLOADER->data:0")
                    if (hasData)  mSearchSM!!.showSuccessLayout()
                    else mSearchSM!!.showEmptyLayout()
                    return
                }
                val bundle = Bundle()
                bundle.putString("filter",keyboard);
                refresh(bundle)

                if (multable){
                    mTvSelect.isChecked = false;
                    mTvSelect.setText(R.string.select_all);
                    mContactSearchAdapter?.selectedMap?.clear();
                }

            }
        })
        mSearchRecyclerView.adapter = mContactSearchAdapter

        // This first search query runs with an empty filter. onLoadFinished discards its result
        // because isSearch is still false and keyboard is empty.
        var bundle = Bundle()
        bundle.putString("filter","")

        supportLoaderManager.initLoader(SEARCHLOADER, bundle, this)

        // imsi!! throws if the activity was started without the "imsi" extra.
        mPresenter?.getAlphabetArray(imsi!!)

        // Same three-way tap handling as the full list, applied to the search adapter and its own
        // selectedMap.
        mSearchRecyclerView.setOnItemClickListener { adapterView, view, position, id ->  run {
            val item = mContactSearchAdapter!!.getItem(position) ?: return@run

            item as SelectedPhoneModel

            if (mIsForward) {
                message(item)
            }else {
                if (multable){
                    if (mContactSearchAdapter?.selectedMap?.get(position) == null){
                        mContactSearchAdapter?.selectedMap?.put(position,item);
                    }else mContactSearchAdapter?.selectedMap?.remove(position);

                    if (mContactSearchAdapter?.count == mContactSearchAdapter?.selectedMap?.size) {
                        mTvSelect.text = getString(R.string.cancel_select_all);
                        mTvSelect.isChecked = true;
                    } else {

                        mTvSelect.text = getString(R.string.select_all)
                        mTvSelect.isChecked =false;
                    };
                    tvDone.isEnabled = true;
                    mContactSearchAdapter?.notifyDataSetChanged();
                } else {
                    val intent = Intent()
                    intent.putExtra("number", item.number)
                    intent.putExtra("contactName", item.contactName)
                    intent.putExtra("contactKey", item.contactKey.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        } }

        mIvBack?.setOnClickListener {
            finish()
        }
        // When checked, every row of the visible list is put in that adapter's map under its
        // position. The search list is used if search is active and its list is shown; otherwise
        // the full list is used. When unchecked, both maps are cleared and done is disabled.
        mTvSelect?.setOnClickListener {
            if(mTvSelect.isChecked) {
                if (isSearch && mSearchRecyclerView.visibility == View.VISIBLE) {
                    // The range is empty when the adapter has no rows, so nothing is added.
                    for (i in 0..mContactSearchAdapter!!.count - 1) {
                        mContactSearchAdapter!!.selectedMap.put(i,mContactSearchAdapter?.getItem(i) as SelectedPhoneModel);
                    }
                } else {
                    for (i in 0..mAdapter!!.count - 1) {

                        mAdapter!!.selectedMap.put(i,mAdapter?.getItem(i) as SelectedPhoneModel);
                    }
                }
                tvDone.isEnabled = true;
                mTvSelect.setText(R.string.cancel_select_all);
            }else{
                mAdapter?.selectedMap?.clear()
                mContactSearchAdapter?.selectedMap?.clear();
                tvDone.isEnabled = false;
                mTvSelect.setText(R.string.select_all)
            };

            mAdapter?.notifyDataSetChanged();
            mContactSearchAdapter?.notifyDataSetChanged();
        }

        // Returns the visible list's selection as a parcelable list under "contacts". The search
        // adapter is chosen under the same condition as select-all.
        tvDone?.setOnClickListener {
            if (isSearch && mSearchRecyclerView.visibility == View.VISIBLE){
                val intent = Intent()
                intent.putParcelableArrayListExtra("contacts", mContactSearchAdapter?.selectedMapList)
                Log.d("SelectContact","count:"+ mContactSearchAdapter?.selectedMapList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                val intent = Intent()
                intent.putParcelableArrayListExtra("contacts", mAdapter?.selectedMapList)
                Log.d("SelectContact","count:"+ mAdapter?.getSelectedMapList()?.size)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        mSearchSM!!.showLoadingLayout();
        // Tapping the dimmed mask leaves search mode.
        maskView.setOnClickListener {
            showSearch(false)
        }
    }

    /**
     * restartLoader drops the previous search query and runs a new one with the given filter. The
     * letter list is also requested again.
     */
    private fun refresh(args:Bundle?) {
        supportLoaderManager.restartLoader(SEARCHLOADER,args,this);
        mPresenter?.getAlphabetArray(imsi!!)
    }

    /**
     * show is unwrapped with !!, so callers pass a non-null value. Leaving search hides the search
     * list and shows the full list, with the side bar visible only when hasData is true. In
     * multi-select mode every switch clears both selections, since row positions differ between
     * lists.
     */
    private fun showSearch(show: Boolean?) {
        isSearch = show!!
        if (show){
            maskView.visibility = View.VISIBLE
            mSearchView.showSoftInput()
            mSideBar.visibility = View.GONE
        } else {
            maskView.visibility = View.GONE
            mSearchView.hideSoftInput()
            mSideBar.visibility = View.VISIBLE
            mSearchRecyclerView.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE

            if (hasData) {
                mSideBar.visibility =View.VISIBLE
                mSearchSM!!.showSuccessLayout()
            }
            else {
                mSideBar.visibility =View.GONE

                mSearchSM!!.showEmptyLayout()
            }
        }

        if (multable){
            mTvSelect.isChecked = false;
            mTvSelect.setText(R.string.select_all);
            mContactSearchAdapter?.selectedMap?.clear();
            mAdapter?.selectedMap?.clear();
            mContactSearchAdapter!!.notifyDataSetChanged()
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The same letter array feeds the side bar's labels and the full adapter's section index. This
     * keeps a side-bar letter index aligned with getPositionForSection.
     */
    fun setLetters(alphabets:ArrayList<String>){
        val letters = alphabets.toTypedArray()
        mSideBar.setLetters(letters)

        Timber.e("alphabets：" +alphabets.toString())
        mAdapter?.swapAlphaIndexerCursor(letters)
    }

    /**
     * Removes spaces and hyphens from the number, so "12 34-56" becomes "123456". It then opens
     * the chat with the contact, SIM and message ids and closes this screen. Any exception,
     * including a null model hitting !!, is printed and swallowed, and the screen stays open.
     */
    private fun message(phoneModel: SelectedPhoneModel?) {
        try {
            var to = phoneModel!!.number

            if (to != null && (to.contains(" ") || to.contains("-"))) {
                to = to.replace(" ".toRegex(), "")
                to = to.replace("-".toRegex(), "")
            }

            val intent = Intent(mContext, MessageChatActivity::class.java)
            intent.putExtra("contactKey", phoneModel.contactKey.toString())
            intent.putExtra("contactName", phoneModel.contactName)
            intent.putExtra("number", to)
            intent.putExtra("imsi", imsi)
            intent.putExtra("isOffline", isOffline)
            // getStringArrayListExtra yields an ArrayList, which is Serializable; null passes
            // through the nullable cast.
            intent.putExtra(MESSAGEIDS, meaasgeIds as Serializable?)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Both loaders are destroyed explicitly when the activity ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        supportLoaderManager.destroyLoader(LOADER)
        supportLoaderManager.destroyLoader(SEARCHLOADER)
    }

    /**
     * Both queries join contact to phone and cardContact and keep only rows for the bound imsi and
     * with a non-null number. A contact with two numbers therefore yields two rows. The full list
     * is ordered by sortKey. The search query adds simplifiedSpell and keeps a row when the filter
     * appears anywhere in number, contactName, spell or simplifiedSpell; it has no final ORDER BY.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        when (id) {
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
                        "\t\tLEFT JOIN phone B ON A.contactKey = B.contactKey\n" +
                        "\t\tLEFT JOIN cardContact C ON C.contactKey = A.contactKey \n" +
                        "\t\tWHERE C.imsi = ? " + "\n" +
                        "\tORDER BY\n" +
                        "\t\tA.contactKey \n" +
                        "\t) AS C \n" +
                        "WHERE\n" +
                        "\tC.number IS NOT NULL \n" +
                        "ORDER BY\n" +
                        "\tsortKey;"
                // The query runs here, when the loader is created, and the resulting cursor is
                // handed to MultiCursorLoader.
                val multiCursor = DbHelper3.getInstance().getDatabaseWrapper().rawQuery(sql, arrayOf(imsi.toString()))
                return MultiCursorLoader(mActivity, multiCursor)
            }
            SEARCHLOADER -> {
                // args is null only when a caller passes no bundle; the filter is then null and is
                // concatenated as text into the patterns.
                val filter = args?.getString("filter")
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
                        "\t\tLEFT JOIN phone B ON A.contactKey = B.contactKey \n" +
                        "\t\tLEFT JOIN cardContact C ON C.contactKey = A.contactKey \n" +
                        "\t\tWHERE C.imsi = ? " + "\n" +
                        "\tORDER BY\n" +
                        "\t\tA.contactKey \n" +
                        "\t) AS C \n" +
                        "WHERE\n" +
                        "\tC.number IS NOT NULL \n" +
                        "\tAND (\n" +
                        "\t\tnumber LIKE \'%" + filter + "%\' ESCAPE \'/\' \n" +
                        "\t\tOR contactName LIKE \'%" + filter + "%\' ESCAPE \'/\' \n" +
                        "\t\tOR spell LIKE \'%" + filter + "%\' ESCAPE \'/\' \n" +
                        "\tOR simplifiedSpell LIKE \'%" + filter + "%\' ESCAPE \'/\' \n" +
                        "\t)"
                val multiCursor = DbHelper3.getInstance().getDatabaseWrapper().rawQuery(sql, arrayOf(imsi.toString()))
                return MultiCursorLoader(mActivity, multiCursor)
            }
            else -> throw UnsupportedOperationException("Unknown loader id: " + id)
        }
    }

    /**
     * A null, empty or closed full-list cursor shows the empty layout, hides the side bar and
     * clears hasData. Otherwise the cursor is swapped in and hasData is set.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        when (loader.id) {
            LOADER -> {
                if (data == null || data.count <= 0 || data.isClosed) {
                    mSearchSM!!.showEmptyLayout()
                    mSideBar.visibility = View.GONE
                    hasData = false
                    mAdapter!!.notifyDataSetChanged()
                    return
                }

                // The cursor is now set up properly, swap it in to the adapter

                mRecyclerView.visibility = View.VISIBLE
                mSearchRecyclerView.visibility = View.GONE
                mSideBar.visibility = View.VISIBLE
                // The cursor is positioned on its first row before the adapter takes it.
                data.moveToFirst()
                mAdapter!!.swapCursor(data)
                mAdapter!!.notifyDataSetChanged()
                hasData = true
                mSearchSM!!.showSuccessLayout();
            }
            SEARCHLOADER -> {
                // The cursor is now set up properly, swap it in to the adapter
                if (!isSearch) return
                if (keyboard !=null && !TextUtils.isEmpty(keyboard)){
                if (data != null) {
                    // No match: the full list stays visible, the mask is removed and the search
                    // status shows its empty layout.
                    if (data.count <= 0 || data.isClosed) {
                        mSideBar.visibility=View.GONE
                        mRecyclerView.visibility = View.VISIBLE
                        maskView.visibility = View.GONE
                        mSearchRecyclerView.visibility = View.GONE
                        Timber.e("SEARCHLOADER->data:0")
                        mSearchSM!!.showEmptyLayout()
                    } else {
                        data.moveToFirst()
                        mContactSearchAdapter!!.swapCursor(data)
                        // The adapter receives the current search text along with the matching
                        // cursor.
                        mContactSearchAdapter!!.setKeyBoard(keyboard)
                        mRecyclerView.visibility = View.GONE
                        mSearchRecyclerView!!.visibility = View.VISIBLE
                        maskView.visibility = View.GONE
                        Timber.e("SEARCHLOADER->data:" + data.count)
                        mSearchSM!!.showSuccessLayout()
                    }
                }
                mContactSearchAdapter!!.notifyDataSetChanged()}
            }
            else -> throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }

    }

    /**
     * Each adapter lets go of the cursor belonging to the loader being reset.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        when (loader.id) {
            LOADER -> {
                mAdapter!!.swapCursor(null)
            }
            SEARCHLOADER -> {
                mContactSearchAdapter!!.swapCursor(null)
            }
            else -> throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        }
    }

    /**
     * No base toolbar; the layout supplies its own back button, mIvBack.
     */
    override fun needToolBar(): Boolean {
        return false
    }

    /**
     * Layout resource the base activity inflates; getLayout returns the same resource.
     */
    override fun tellMeLayout(): Int {
        return R.layout.activity_message_select_contact
    }

    protected fun getLayout(): Int {
        return R.layout.activity_message_select_contact
    }

}
