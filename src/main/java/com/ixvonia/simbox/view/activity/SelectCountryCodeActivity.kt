/*
 * Shows a list of countries and hands the chosen one back to the calling screen as the activity
 * result. initView sets up two RecyclerViews over two lists that this class owns: allCountries,
 * which showContent fills after the presenter's loadData, and selectedCountries, which
 * showSearchContent fills as the user types. A letter side bar scrolls the full list. showSearch
 * and showSearchContent switch between browsing and searching by changing which of the side bar,
 * mask and lists are visible. A tap in either list ends in click, which sets the result and
 * finishes.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.CountryCodeAdapter
import com.ixvonia.simbox.adapter.CountryCodeSearchAdapter
import com.ixvonia.simbox.bean.Country
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SelectCountryCodePresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.SearchView2
import kotlinx.android.synthetic.main.activity_select_country_code.*

class SelectCountryCodeActivity : BaseMvpActivity<SelectCountryCodeActivity, SelectCountryCodePresenter>() {

  override fun needToolBar(): Boolean {
    return false
  }

  override fun getPresenterClass(): Class<SelectCountryCodePresenter> {
    return SelectCountryCodePresenter::class.java
  }

  override fun tellMeLayout(): Int {
    return R.layout.activity_select_country_code
  }

  private var isSearch = false
  // The adapters keep these same list objects, so they are cleared and refilled in place and then
  // notified, never reassigned.
  private val allCountries = ArrayList<Country>()
  private val selectedCountries = ArrayList<Country>()

  lateinit var adapter: CountryCodeAdapter
  lateinit var mCountryCodeSearchAdapter: CountryCodeSearchAdapter
  private var mLinearLayoutManager: LinearLayoutManager? = null

  override fun initView(savedInstanceState: Bundle?) {
    StatusBarUtil.StatusBarLightMode(this)

    adapter = CountryCodeAdapter(allCountries, this)
    adapter.setOnItemClickListener( object : CountryCodeAdapter.OnItemClickListener{
      override fun onLongClick(position: Int) {

      }

      override fun onClick(position: Int) {
        // The position indexes allCountries directly, because the adapter renders that same list.
        click(allCountries[position])
      }

    })
    mLinearLayoutManager = LinearLayoutManager(this)
    mRecyclerView.layoutManager = mLinearLayoutManager
    mRecyclerView.itemAnimator = DefaultItemAnimator()
    mRecyclerView.adapter = adapter

    mSearchView.setOnSearchListener(object:SearchView2.OnSearchListener{
      override fun afterTextChanged(s: Editable?) {
        // Every text change starts a presenter query, and its results come back through
        // showSearchContent.
        mPresenter?.queryCountryBySearch(s!!.toString())
      }

      override fun showSerachView() {
        showSearch(true)
      }

      override fun hiddenSearch() {
        showSearch(false)
      }

    })

    mCountryCodeSearchAdapter = CountryCodeSearchAdapter(selectedCountries, this)

    val searchLayoutManager = LinearLayoutManager(this)
    mSearchRecyclerView.layoutManager = searchLayoutManager
    mSearchRecyclerView.itemAnimator = DefaultItemAnimator()
    mSearchRecyclerView.adapter = mCountryCodeSearchAdapter

    mCountryCodeSearchAdapter.setOnItemClickListener(object:CountryCodeSearchAdapter.OnItemClickListener{
      override fun onLongClick(position: Int) {
      }

      override fun onClick(position: Int) {
        // The position indexes selectedCountries, the list shown by the search adapter.
        click(selectedCountries[position])
      }

    })

    // Holds the letters A to Z, in order, for the side bar.
    val str = Array(26){"A"}
    str[0] = "A"
    str[1] = "B"
    str[2] = "C"
    str[3] = "D"
    str[4] = "E"
    str[5] = "F"
    str[6] = "G"
    str[7] = "H"
    str[8] = "I"
    str[9] = "J"
    str[10] = "K"
    str[11] = "L"
    str[12] = "M"
    str[13] = "N"
    str[14] = "O"
    str[15] = "P"
    str[16] = "Q"
    str[17] = "R"
    str[18] = "S"
    str[19] = "T"
    str[20] = "U"
    str[21] = "V"
    str[22] = "W"
    str[23] = "X"
    str[24] = "Y"
    str[25] = "Z"

    mSideBar.setLetters(str)
    mSideBar.setTextView(mTvHint)
    // Jump the list to the first country of the touched letter
    mSideBar.setOnTouchingLetterChangedListener { s, _ ->
      val position = adapter.getPositionForSection(s[0].code)
      if (position != -1) {
        mRecyclerView.scrollToPosition(position)
        if (mLinearLayoutManager != null) {
          // An offset of 0 pins the item to the top of the list, while scrollToPosition alone only
          // brings it into view.
          mLinearLayoutManager?.scrollToPositionWithOffset(position, 0)
        }
      }
    }

    ivBack.setOnClickListener {
      finish()
    }

    maskView.setOnClickListener {
      showSearch(false)
    }

    mPresenter?.loadData()
    // Loading, error and data views take turns in mRlContent. Loading stays up until showContent
    // or showError runs.
    varyViewHelper?.bindView(mRlContent)
    varyViewHelper?.showLoadingView()
  }

  fun showContent(countries : ArrayList<Country>) {
    // An empty result keeps the old data and the side bar's visibility but still switches to the
    // data view.
    if (countries.isNotEmpty()) {
      allCountries.clear()
      allCountries.addAll(countries)
      mSideBar.visibility = View.VISIBLE
      adapter.notifyDataSetChanged()
    }
    varyViewHelper?.showDataView()
  }

  fun showError() {
    varyViewHelper?.showErrorView()
  }

  override fun onRetry() {
    super.onRetry()
    // Retrying repeats the same load that initView started.
    mPresenter?.loadData()
  }

  fun click(country: Country) {
    val intent = Intent()
    // The caller reads these extra keys. Note the key "IOS2" as it stands.
    intent.putExtra("COUNTRY_CODE", country.code)
    intent.putExtra("COUNTRY_NAME", country.name)
    intent.putExtra("IOS2", country.iso2)
    setResult(RESULT_OK, intent)
    finish()
  }

  fun showSearchContent(countries: ArrayList<Country>?) {
    // A null result restores the full list with the mask shown. An empty result shows an empty
    // search list and hides the full list.
    if (countries != null) {
      if (countries.isNotEmpty()) {
        mSearchRecyclerView.visibility = View.VISIBLE
        maskView.visibility = View.GONE
        mSideBar.visibility = View.GONE
        selectedCountries.clear()
        selectedCountries.addAll(countries)
        mCountryCodeSearchAdapter.notifyDataSetChanged()
      } else {
        selectedCountries.clear()
        mCountryCodeSearchAdapter.notifyDataSetChanged()
        mSideBar.visibility = View.GONE
        mSearchRecyclerView.visibility = View.VISIBLE
        mRecyclerView.visibility = View.GONE
        maskView.visibility = View.GONE
      }
    } else {
        mSideBar.visibility = View.GONE
        mSearchRecyclerView.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        maskView.visibility = View.VISIBLE
    }
  }

  // Entering search mode only raises the keyboard and the mask. The search list appears once
  // showSearchContent receives results. Leaving search mode restores the browsing layout.
  private fun showSearch(show : Boolean) {
    isSearch = show
    if (show) {
      mSearchView.showSoftInput()
      mSideBar.visibility = View.GONE
      maskView.visibility = View.VISIBLE
    } else {
      mSearchView.hideSoftInput()
      mSideBar.visibility = View.VISIBLE
      mSearchRecyclerView.visibility = View.GONE
      mRecyclerView.visibility = View.VISIBLE
      maskView.visibility = View.GONE
    }
  }
}
