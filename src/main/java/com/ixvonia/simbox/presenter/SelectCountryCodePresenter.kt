/*
 * Loads the covered countries from the server and keeps those whose dialing prefix is all digits.
 * Each one becomes a Country with a pinyin sort key and a group letter, and the sorted list is
 * shown by the activity. That list is held in allCountries, which queryCountryBySearch filters by
 * name through pinyin matching or by dialing code, collecting hits in selectedCountries. Until a
 * loadData call succeeds with a view attached, allCountries is empty and every search finds
 * nothing.
 */
package com.ixvonia.simbox.presenter

import android.text.TextUtils

import com.pinyinsearch.util.PinyinUtil
import com.pinyinsearch.util.QwertyUtil
import com.ixvonia.simbox.bean.Country
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ExceptionEngine
import com.ixvonia.simbox.enums.SearchByType
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.http.response.CountryInfoResponse
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.SelectCountryCodeActivity

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.ArrayList
import java.util.Collections

class SelectCountryCodePresenter : RxPresenter<SelectCountryCodeActivity>() {

    /**
     * Replaced only when a load succeeds while a view is attached.
     */
    private val allCountries = ArrayList<Country>()
    /**
     * Rebuilt on every search; this same list instance is what showSearchContent receives.
     */
    private val selectedCountries = ArrayList<Country>()

    fun loadData() {
        // Errors are converted by ExceptionEngine, and the server result is unwrapped before
        // mapping; the subscription is registered with addSubscribe.
        addSubscribe(HttpService.queryCoverCountryInfo()
                .onErrorResumeNext(Function { Observable.error(ExceptionEngine.handleException(it)) })
                .map(RxUtil.filterBssServerResultFunc<List<CountryInfoResponse>>())
                .map {
                    val allCountryList: ArrayList<Country> = arrayListOf()
                    val validCoverInfo: MutableList<CountryInfoResponse> = ArrayList()
                    it.forEach {
                        // Only non-empty, all-digit prefixes are kept so that Integer.valueOf
                        // below can parse them, e.g. "86" is kept but "1-264" is dropped.
                        if (!TextUtils.isEmpty(it.telprex) && it.telprex.matches("[0-9]*".toRegex()))
                            validCoverInfo.add(it)
                    }
                    validCoverInfo.forEach {
                        val country = Country(Integer.valueOf(it.telprex), it.countryName, it.iso2).apply {
                            // The name's search unit is parsed first because the sort key and
                            // first letter below are both read from it.
                            PinyinUtil.parse(namePinyinSearchUnit)
                            // A missing unit or sort key becomes "#", which praseSortKey turns
                            // into "##" because '#' is not a letter.
                            this.sortKey = praseSortKey(if (namePinyinSearchUnit != null && PinyinUtil.getSortKey(namePinyinSearchUnit) != null) PinyinUtil.getSortKey(namePinyinSearchUnit).toUpperCase() else "#")
                            // The group letter is the uppercased first letter only when it is A–Z,
                            // e.g. "z" gives "Z", while a digit or empty letter gives "#".
                            this.firstChar = PinyinUtil.getFirstLetter(namePinyinSearchUnit).let { singleLetter ->
                                if (singleLetter == null || TextUtils.isEmpty(singleLetter)) "#"
                                else singleLetter.substring(0, 1).toUpperCase().let { if (it.matches("[A-Z]".toRegex())) it else "#" }
                            }
                        }
                        allCountryList.add(country)
                    }
                    if (allCountryList.isNotEmpty()) Collections.sort(allCountryList, Country.mAscComparator)
                    allCountryList
                }.compose(RxUtil.ioMain()).subscribe({ list ->
                    view?.let {
                        allCountries.clear()
                        allCountries.addAll(list)
                        view?.showContent(allCountries)
                    }
                }, {
                    it.printStackTrace()
                    // On failure allCountries keeps its previous contents and only the error state
                    // is shown.
                    view?.let { view?.showError() }
                }))
    }

    // Keys not starting with a Latin letter are prefixed with "#" so they sort into the "#" group
    private fun praseSortKey(sortKey: String?): String? {
        // A null or empty key yields null rather than "#".
        if (sortKey == null || sortKey.length == 0) {
            return null
        }
        // For example "ZHONGGUO" is returned unchanged, while "1ABC" becomes "#1ABC".
        if ('a' <= sortKey[0] && 'z' >= sortKey[0]) {
            return sortKey
        }
        if ('A' <= sortKey[0] && 'Z' >= sortKey[0]) {
            return sortKey
        }
        return "#$sortKey"
    }

    fun queryCountryBySearch(keyword: String) {
        selectedCountries.clear()
        // An empty keyword clears the results and passes null rather than an empty list.
        if (TextUtils.isEmpty(keyword)) {
            view?.showSearchContent(null)
            return
        }
        for (c in allCountries) {
            // Countries with no search unit are skipped entirely, so they cannot match by code
            // either.
            c.namePinyinSearchUnit?.apply {
                // A name match takes priority, and the dialing code is tested only when the name
                // does not match.
                if (QwertyUtil.match(this, keyword)) {
                    var contacts: Country? = c
                    // Every Country linked through nextContacts is tagged with the same match and
                    // added.
                    while (contacts != null) {
                        contacts.searchByType = SearchByType.SearchByName
                        contacts.setMatchKeywords(this.getMatchKeyword().toString())
                        if (c.name != null) {
                            // The start index and length come from the head country c for each
                            // linked entry; indexOf gives -1 when the match text is not found in
                            // the name.
                            contacts.matchStartIndex = c.name.indexOf(c.matchKeywords.toString())
                        } else {
                            contacts.matchStartIndex = 0
                        }
                        contacts.matchLength = c.matchKeywords.length
                        selectedCountries.add(contacts)
                        contacts = contacts.nextContacts
                    }
                } else {
                    var contacts: Country? = c
                    while (contacts != null) {
                        // The code match is a substring test: keyword "52" matches code 852 with
                        // matchStartIndex 1 and matchLength 2.
                        if (contacts.code.toString().contains(keyword)) {
                            contacts.searchByType = SearchByType.SearchByPhoneNumber
                            contacts.setMatchKeywords(keyword)
                            contacts.matchStartIndex = contacts.code
                                    .toString().indexOf(keyword)
                            contacts.matchLength = keyword.length
                            selectedCountries.add(contacts)
                        }
                        contacts = contacts.nextContacts
                    }
                }
            }
        }
        view?.showSearchContent(selectedCountries)
    }
}
