/*
 * Keeps a local blacklist table in step with a remote blacklist service. Each operation calls the
 * server through the api built by RxUtil and checks the reply with RxUtil.filterTssResult. Only
 * then does it copy the change into the BlackListModel table, with results delivered through
 * RxUtil.ioMain. save returns an Observable that the caller must subscribe to, while delete and
 * getBlackList subscribe the given observer themselves. All three read the shared api field when
 * they run, so a later resetApi only changes requests made after it.
 */
package com.ixvonia.simbox.business.blacklist.service

import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.blacklist.api.BlackApi
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.bean.BlackListDeleteRequest
import com.ixvonia.simbox.business.blacklist.bean.BlackListSaveRequest
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.models.BlackListModel
import com.ixvonia.simbox.phone.PhoneUtils
import com.ixvonia.simbox.util.LogUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Function

object BlackService{
    /**
     * Declared var so resetApi can swap in a freshly created service object.
     */
    var api = RxUtil.createService(BlackApi::class.java)

    fun resetApi(){
        api = RxUtil.createService(BlackApi::class.java)
    }

    fun save(list: List<BlackBean>): Observable<Boolean> {
        LogUtils.d(list)
        val request =
            BlackListSaveRequest()
        request.blacklistGroup = list
        LogUtils.d(request)

        // just(list) only starts the chain: flatMap ignores the emitted item and sends the
        // prebuilt request, and no network call happens until someone subscribes.
        return Observable.just(list)
            .flatMap { api.save(Constants.environment.voipIP+"/tss/tsmanager/v2/app/blackList/save", request) }
            .map(RxUtil.filterTssResult())
            .map(Function<TssResult<Any>, Boolean>{
                // the result reflects whether the last entry could be stored
                var saved = true
                // Worked case: for [entry with null number, valid entry] saved ends true; for
                // [valid entry, entry with null number] it ends false, though the valid one was
                // stored both times.
                for (blackBean in list) {
                    val phone = blackBean.blacklistNumber
                    val countryCodeStr = blackBean.countryCode
                    if (phone != null) {
                        // Entries whose code has no matching country are skipped locally even
                        // though the server has already accepted them.
                        val country = CCPCountry.getCountryForCode(SimboxApp.getInstance(), CountryCodePicker.Language.CHINESE_SIMPLIFIED, null, countryCodeStr)
                        if (country != null) {
                            val blackListModel = BlackListModel()
                            blackListModel.countryCode = countryCodeStr!!
                            blackListModel.number = phone
                            // The !! throws if the formatter returns null, which ends the stream
                            // with onError instead of a false result.
                            blackListModel.normalizedNumber = PhoneUtils.getFormatPhoneNumber(country, phone)!!
                            blackListModel.save()
                            Timber.e("$blackListModel")
                            saved = true
                        } else {
                            saved = false
                        }
                    } else {
                        saved = false
                    }
                }
                saved
            })
            .compose(RxUtil.ioMain())
    }

    fun delete(list: List<BlackBean>, observer: Observer<Boolean>) {
        LogUtils.d(list)
        val request =
            BlackListDeleteRequest()
        request.blacklistGroup = list
        LogUtils.d(request)

        // Local rows are removed only after the server delete passes filterTssResult; a failed
        // call leaves the table untouched.
        Observable.just(list)
            .flatMap { api.delete(Constants.environment.voipIP+"/tss/tsmanager/v2/app/blackList/delete", request) }
            .map(RxUtil.filterTssResult())
            .map {
                for (blackBean in list) {
                    val country = CCPCountry.getCountryForCode(SimboxApp.getInstance(), CountryCodePicker.Language.CHINESE_SIMPLIFIED, null, blackBean.countryCode)
                    val temp = BlackListModel()
                    // The stored code comes from the resolved country's phoneCode rather than the
                    // bean's own string, as save stores it.
                    temp.countryCode = country?.phoneCode ?: ""
                    temp.number = blackBean.blacklistNumber
                    if (country != null) {
                        temp.normalizedNumber = PhoneUtils.getFormatPhoneNumber(country, temp.number)!!
                    } else {
                        // Without a resolved country the number is normalized from the code string
                        // alone, through the other PhoneUtils formatter.
                        temp.normalizedNumber = PhoneUtils.getFormatPhoneNumberWithCountryCode(temp.countryCode, temp.number)!!
                    }
                    // The per-row result is only logged; the stream emits true even if no row
                    // matched.
                    val deleteResult = temp.delete()
                    Timber.e("blacklist delete , temp = $temp, deleteResult = $deleteResult")
                }
                true
            }
            .compose(RxUtil.ioMain()).subscribe(observer)
    }

    /**
     * Replaces the whole local table with the server's current list, not merging it.
     */
    fun getBlackList(observer: Observer<Boolean>) {
        val blackBean = BlackBean()
        api.getBlacklist(Constants.environment.voipIP+"/tss/tsmanager/v2/app/blackList/getBlacklist", blackBean)
            .map(RxUtil.filterTssResult())
            .map {
                Timber.d("getBlacklist BlackListSize = ${it.data?.blacklistGroup?.size} ")
                val listEntitys = ArrayList<BlackListModel>()
                it.data?.blacklistGroup?.let{
                    for (blackBean in it) {
                        val number = blackBean.blacklistNumber
                        var countryCode = blackBean.countryCode
                        if (countryCode == null) {
                            // When the server sends no country code, it is derived from the number
                            // itself; number!! throws here if both are null, so the null check
                            // below only matters when a code was present.
                            countryCode = PhoneUtils.getPhoneNumberCountryCode("", number!!).toString()
                        }
                        LogUtils.d(number, countryCode)
                        if (number != null) {
                            val blackListModel = BlackListModel()
                            val country =
                                CCPCountry.getCountryForCode(SimboxApp.getInstance(), CountryCodePicker.Language.CHINESE_SIMPLIFIED, null, countryCode)
                            blackListModel.countryCode = countryCode
                            blackListModel.number = number
                            if (country != null) {
                                blackListModel.normalizedNumber = PhoneUtils.getFormatPhoneNumber(country, number)!!
                            } else {
                                blackListModel.normalizedNumber = PhoneUtils.getFormatPhoneNumberWithCountryCode(countryCode, number)!!
                            }
                            listEntitys.add(blackListModel)
                        }
                    }

                }
                // A non-empty list takes the transactional clear-and-insert path, so readers never
                // see the table half rebuilt.
                if (listEntitys.isNotEmpty()) {
                    val dbFlowDbManager = DbHelper3.getInstance().dbFlowDbManager
                    val wrapper = dbFlowDbManager.databaseWrapper
                    // Changes inside this transaction are committed only if
                    // setTransactionSuccessful runs; on an exception endTransaction rolls back the
                    // clear and the inserts and false is emitted.
                    wrapper.beginTransaction()
                    return@map try {
                        SQLite.delete(BlackListModel::class.java)
                            .executeUpdateDelete(wrapper)
                        val build =
                            FastStoreModelTransaction.saveBuilder<BlackListModel?>(FlowManager.getModelAdapter(BlackListModel::class.java)).addAll(listEntitys).build()
                        build.execute(wrapper)
                        wrapper.setTransactionSuccessful()
                        Timber.e("blacklist getblacklist, listEntitys = $listEntitys")
                        true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    } finally {
                        wrapper.endTransaction()
                    }
                }
                // Reached when the server list is missing or every entry lacked a number: the
                // table is cleared outside any transaction and false is emitted. Observers
                // therefore cannot tell an empty list from a failed store.
                SQLite.delete(BlackListModel::class.java)
                    .executeUpdateDelete()
                false
            }.compose(RxUtil.ioMain()).subscribe(observer)
    }
}
