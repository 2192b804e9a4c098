/*
 * Reads and writes DeviceModel rows through DBFlow, offering most operations both as Observables
 * that do their work when subscribed and as sync variants that run on the calling thread. Reads
 * can be narrowed to one imei, where a null or empty imei means no filter; online checks also
 * require deviceSipState to equal "1". Bulk saves and deletes go through a single transaction on
 * DbHelper3's database definition. Bulk updates are built by the caller, for example starting from
 * update(), and passed back as a Where.
 */
package com.ixvonia.simbox.dbflow.impl

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Update
import com.raizlabs.android.dbflow.sql.language.Where
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.dbflow.models.DeviceModel_Table
import com.ixvonia.simbox.dbflow.repository.DeviceModelRepository
import io.reactivex.Observable

object DeviceModelRepositoryImpl : DeviceModelRepository {
    override fun deleteDevices(): Observable<Boolean> {
        return Observable.create {
            // Deletes every row of the table at subscription time; true is emitted without
            // checking how many rows were removed.
            Delete.table(DeviceModel::class.java)
            it.onNext(true)
        }
    }


    override fun deleteDevice(device: DeviceModel): Observable<Boolean> {
        // Emits the Boolean returned by the model's own delete().
        return Observable.create<Boolean> { it.onNext(device.delete()) }
    }

    override fun deleteDevices(devices: List<DeviceModel>): Observable<Boolean> {
        return Observable.create {
            // All deletes run in one transaction, each model using the transaction's wrapper; true
            // is emitted once executeTransaction returns, whatever each individual delete
            // returned.
            DbHelper3.getInstance().databaseDefinition.executeTransaction(
                ProcessModelTransaction.Builder<DeviceModel>(
                    ProcessModelTransaction.ProcessModel { model, wrapper -> model.delete(wrapper) })
                    .addAll(devices).build()
            )
            it.onNext(true)
        }
    }

    override fun getDevices(imei: String?): Observable<List<DeviceModel>> {
        val from = SQLite.select().from(DeviceModel::class.java)
        // A null or empty imei queries the whole table, so getDevices("") returns every stored
        // device.
        return if (imei.isNullOrEmpty()) {
            RXSQLite.rx(from).queryList()
        } else {
            RXSQLite.rx(from.where(DeviceModel_Table.imei.eq(imei))).queryList()
        }.toObservable()
    }

    override fun syncGetDevices(imei: String?): MutableList<DeviceModel> {
        return if (imei.isNullOrEmpty()) {
            SQLite.select().from(DeviceModel::class.java).queryList()
        } else {
            SQLite.select().from(DeviceModel::class.java).where(DeviceModel_Table.imei.eq(imei)).queryList()
        }
    }

    override fun existDevice(imei: String?): Observable<Boolean> {
        return getDevices(imei).map {
            // Checked again because getDevices lists all devices for an empty imei; without this,
            // existDevice("") with 3 stored rows would yield true instead of false.
            if (imei.isNullOrEmpty()) {
                false
            } else {
                it.isNotEmpty()
            }
        }
    }

    override fun isDeviceOnLine(imei: String?): Observable<Boolean> {
        val where = SQLite.select().from(DeviceModel::class.java).where(DeviceModel_Table.deviceSipState.eq("1"))
        // Without an imei, the result is true if any device at all is online.
        return if (imei.isNullOrEmpty()) {
            RXSQLite.rx(where).queryList()
        } else {
            RXSQLite.rx(where.and(DeviceModel_Table.imei.eq(imei))).queryList()
        }.map {
            it.isNotEmpty()
        }.toObservable()
    }

    override fun syncIsDeviceOnLine(imei: String?): Boolean {
        val where = SQLite.select().from(DeviceModel::class.java).where(DeviceModel_Table.deviceSipState.eq("1"))
        // Same filter as isDeviceOnLine, but the query runs synchronously on the caller's thread.
        return if (!imei.isNullOrEmpty()) {
            where.and(DeviceModel_Table.imei.eq(imei))
        } else {
            where
        }.queryList().isNotEmpty()
    }

    override fun insertOrUpdateDevice(deviceModel: DeviceModel): Observable<Boolean> {
        // save() inserts the row or updates the existing one, and its Boolean result is emitted.
        return Observable.create<Boolean> { it.onNext(deviceModel.save()) }
    }

    override fun syncInsertOrUpdateDevice(deviceModel: DeviceModel): Boolean {
        return deviceModel.save()
    }

    override fun insertOrUpdateDevices(deviceModel: List<DeviceModel>): Observable<Boolean> {
        return Observable.create {
            // Same single-transaction pattern as the list variant of deleteDevices, saving each
            // model instead.
            DbHelper3.getInstance().databaseDefinition.executeTransaction(
                ProcessModelTransaction.Builder<DeviceModel>(
                    ProcessModelTransaction.ProcessModel { model, wrapper -> model.save(wrapper) })
                    .addAll(deviceModel).build()
            )
            it.onNext(true)
        }
    }

    override fun updateDevices(where: Where<DeviceModel>): Observable<Boolean> {
        // The Where can be built from update(); it executes only when the Observable is
        // subscribed, and true is emitted regardless of rows affected.
        return Observable.create {
            where.execute()
            it.onNext(true)
        }
    }

    override fun syncUpdateDevices(where: Where<DeviceModel>): Boolean {
        where.execute()
        return true
    }

    /**
     * Starting point for building the Where passed to updateDevices or syncUpdateDevices.
     */
    override fun update(): Update<DeviceModel> {
        return  SQLite.update(DeviceModel::class.java)
    }
}
