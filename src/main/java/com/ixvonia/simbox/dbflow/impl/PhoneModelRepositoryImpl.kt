/*
 * Stores and removes phone rows keyed by a contact key, delegating all database work to the shared
 * DbFlowDatabaseRepository. Reads are deferred so that each subscription builds its own query.
 * Writes and deletes are scheduled on the io scheduler, and their results are delivered on the
 * Android main thread. A single instance is created lazily in a nested holder object and is
 * reached through the companion's instance property.
 */
package com.ixvonia.simbox.dbflow.impl

import com.ixvonia.simbox.dbflow.DbFlowDatabaseRepository
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import com.ixvonia.simbox.dbflow.repository.PhoneModelRepository

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PhoneModelRepositoryImpl private constructor() : PhoneModelRepository {
    /**
     * Obtained once, when the singleton is constructed; every method below delegates to it.
     */
    private val repository = DbFlowDatabaseRepository.getInstance()

    override fun getPhoneModels(contactKey: String): Observable<PhoneModel> {
        // Using defer means getItems is not called until subscription, so each subscriber gets a
        // fresh query.
        return Observable.defer {
            repository.getItems(
                PhoneModel::class.java,
                PhoneModel_Table.contactKey.eq(contactKey))
        }
    }

    override fun updatePhoneModel(event: PhoneModel): Completable {
        // subscribeOn moves the database work off the caller's thread, and observeOn hands
        // completion or error back to the main thread so callers can touch UI directly.
        return repository.update(PhoneModel::class.java, event)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun createPhoneModel(event: PhoneModel): Completable {
        return repository.save(PhoneModel::class.java, event)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun deletePhoneModelsByContactKey(contactKey: String): Completable {
        // Targets every row whose contactKey equals the argument.
        return repository.delete(
            PhoneModel::class.java,
            PhoneModel_Table.contactKey.eq(contactKey))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        val instance: PhoneModelRepositoryImpl
            get() = SingletonInstance.instance
    }

    /**
     * Holder idiom: this object is initialized on first access to instance, giving lazy creation
     * that the JVM's class initialization makes thread-safe.
     */
    private object SingletonInstance {
        val instance: PhoneModelRepositoryImpl = PhoneModelRepositoryImpl()
    }


}
