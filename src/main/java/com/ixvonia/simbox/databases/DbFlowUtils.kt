/*
 * Wraps single-table writes, raw SQL and queries over the database wrapper that DbHelper3
 * provides, each in its own transaction. Every method begins a transaction, does one action, marks
 * it successful only if that action worked, and always ends it in finally, so a failed step is
 * rolled back. Failures are logged with Timber and turned into a sentinel return value (-1, false
 * or null) instead of being thrown. The exceptions are the Observable query methods and the plain
 * cursor getters at the end, which open no transaction and pass errors on to the caller.
 */
package com.ixvonia.simbox.databases

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.common.utils.Timber

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

object DbFlowUtils {
    // 操作成功返回 ID > 0，操作失败返回 = -1
    fun replace(tableName: String, values: ContentValues): Long {
        var result: Long = -1
        val db = DbHelper3.getInstance().databaseWrapper
        try {
            db.beginTransaction()
            result = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            db.setTransactionSuccessful()
            Timber.d("DbFlowUtils replace success ,tableName = $tableName")
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.d("DbFlowUtils replace error ,tableName = $tableName , message = ${ex.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }

    fun insert(tableName: String, values: ContentValues): Long {
        var result: Long = -1
        val db = DbHelper3.getInstance().dbFlowDbManager.databaseWrapper
        try {
            db.beginTransaction()
            // CONFLICT_NONE makes a clashing row fail, so result stays -1 and nothing is replaced.
            result = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_NONE)
            db.setTransactionSuccessful()
            Timber.d("DbFlowUtils insert success ,tableName = $tableName")
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.d("DbFlowUtils insert error ,tableName = $tableName , message = ${ex.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }

    /**
     * 包含事务
     */
    fun runSQL(sql: String): Boolean {
        // Blank SQL is rejected before any transaction is opened.
        if (sql.isBlank()) {
            return false
        }
        var result: Boolean = false

        val db = DbHelper3.getInstance().dbFlowDbManager.databaseWrapper
        try {
            db.beginTransaction()
            db.execSQL(sql)
            db.setTransactionSuccessful()
            // Set only after execSQL returns without throwing, so true means the statement ran and
            // was committed.
            result = true
            Timber.d("DbFlowUtils runSQL success ,sql = $sql")
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("DbFlowUtils runSQL error ,sql = $sql , message = ${e.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }

    /**
     * Runs the query inside a transaction and returns the cursor after that transaction has ended.
     * Returns null for blank SQL or when rawQuery throws. The caller must close the cursor.
     */
    fun querySQL(sql: String, selectionArgs: Array<String>?): Cursor? {
        if (sql.isBlank()) {
            return null
        }
        var result: Cursor? = null
        val db = DbHelper3.getInstance().dbFlowDbManager.databaseWrapper
        try {
            db.beginTransaction()
            result = db.rawQuery(sql, selectionArgs)
            db.setTransactionSuccessful()
            Timber.d("DbFlowUtils runSQL success ,sql = $sql")
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("DbFlowUtils runSQL error ,sql = $sql , message = ${e.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }

    fun update(tableName: String, values: ContentValues, where: String, whereArgs: Array<String>?): Long {
        val db = DbHelper3.getInstance().dbFlowDbManager.databaseWrapper
        var result: Long = -1
        try {
            db.beginTransaction()
            // The row count from the update is widened to Long. -1 means an exception, and 0 means
            // no row matched where.
            result = db.updateWithOnConflict(tableName, values, where, whereArgs, SQLiteDatabase.CONFLICT_NONE)
            db.setTransactionSuccessful()
            Timber.d("DbFlowUtils update success ,tableName = $tableName")
        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.d("DbFlowUtils update error ,tableName = $tableName , message = ${ex.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }

    /**
     * Inserts every row in one transaction with replace-on-conflict. A failed row does not stop
     * the loop, but it blocks the commit. Example: three rows where the second returns -1 give
     * false, and the first and third are rolled back too.
     */
    fun insterArray(tableName: String, values: List<ContentValues>): Boolean {
        val db = DbHelper3.getInstance().dbFlowDbManager.databaseWrapper
        try {
            var result = true
            db.beginTransaction()
            values.forEachIndexed { index, it ->
                val insertResult = db.insertWithOnConflict(tableName, null, it, SQLiteDatabase.CONFLICT_REPLACE)
                if (insertResult == -1L) {
                    Timber.d("DbFlowUtils insterArray error , tableName = $tableName ,index = $index")
                    result = false
                }
            }
            if (result)
                db.setTransactionSuccessful()
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("DbFlowUtils insterArray error ,tableName = $tableName , message = ${e.message}")
            return false
        } finally {
            db.endTransaction()
        }
    }

    fun delete(tableName: String, whereClause: String?, whereArgs: Array<String>?): Boolean {
        val db = DbHelper3.getInstance().dbFlowDbManager.databaseWrapper
        var result: Boolean = false
        try {
            db.beginTransaction()
            // The row count is compared against -1, so a delete that matches nothing still counts
            // as success and is committed.
            val deleteResult = db.delete(tableName, whereClause, whereArgs)
            if (deleteResult != -1) {
                result = true
                db.setTransactionSuccessful()
                Timber.d("DbFlowUtils delete success ,tableName = $tableName ,whereClause = $whereClause ,whereArgs=$whereArgs , deleteResult = $deleteResult")
            }
        } catch (ex: Exception) {
            // Unlike the other methods, an exception here is only logged and its stack trace is
            // not printed.
            Timber.d("DbFlowUtils delete error ,tableName = $tableName ,whereClause = $whereClause ,whereArgs=$whereArgs , message = ${ex.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }


    /**
     * 数据表的写操作
     *
     * @param table 表名
     * @param datas 多条数据
     * @return true：有数据插入失败，事务未提交；datas 为 null 时也返回 true
     * false：全部插入成功，或执行出错
     */
    @Synchronized
    fun insertArrayAsync(table: String, datas: List<ContentValues>?, mDb: DatabaseWrapper): Boolean {
        // A null list skips the transaction and returns true, the same value used for a failed
        // insert.
        if (datas != null) {
            try {
                mDb.beginTransaction()
                val lengthData = datas.size
                // Starts at 0. An element that is null at runtime (possible from Java callers)
                // skips the insert and is judged by the previous row's result.
                var result: Long = 0
                var insertFail = false
                for (i in 0 until lengthData) {
                    if (datas[i] != null) {
                        result = try {
                            mDb.insertWithOnConflict(table, null, datas[i], SQLiteDatabase.CONFLICT_REPLACE)
                        } catch (e: SQLException) {
                            Timber.e("insertArrayAsync:Error inserting " + datas[i], e)
                            -1
                        }

                    }
                    if (result == -1L) {
                        insertFail = true
                        Timber.e("insertArrayAsync:insertArrayAsync fail=$insertFail")
                    }

                }
                // Any failed row returns before setTransactionSuccessful, so finally rolls back
                // the whole batch.
                if (insertFail) {
                    return true
                } else {
                    mDb.setTransactionSuccessful()
                }
                return false

            } catch (e: SQLException) {
                e.printStackTrace()
                return false
            } finally {
                mDb.endTransaction()
            }
        }
        return true
    }


    /**
     * 数据表的读操作执行。
     *
     * @param sql 执行的SQL语句
     * @return 流式结果
     */
    fun query(sql: String): Observable<Cursor> {
        // Cold Observable: the query runs on each subscription, emits one cursor and completes. An
        // exception from rawQuery inside create is delivered to onError. Subscribers must close
        // the cursor.
        return Observable.create(ObservableOnSubscribe<Cursor> { e ->
            val database = DbHelper3.getInstance()
            val cursor = database.databaseWrapper.rawQuery(sql, null) as Cursor
            e.onNext(cursor)
            e.onComplete()
        })
    }
    /**
     * 数据表的读操作执行。
     * 这个方法需要传入查询参数，减少sql注入。
     *
     * @param sql 执行的SQL语句
     * @param selectionArgs 查询参数
     * @return 流式结果
     */
    fun query(sql: String, selectionArgs: Array<String>): Observable<Cursor> {
        // Same as query(sql), but the values are bound to the ? placeholders instead of being
        // written into the SQL text.
        return Observable.create(ObservableOnSubscribe<Cursor> { e ->
            val database = DbHelper3.getInstance()
            val cursor = database.databaseWrapper.rawQuery(sql, selectionArgs) as Cursor
            e.onNext(cursor)
            e.onComplete()
        })
    }

    @Synchronized
    fun querySQL(sql: String): Cursor {
        val mDb = DbHelper3.getInstance().databaseWrapper

        return mDb.rawQuery(sql, null) as Cursor
    }

    @Synchronized
    fun rawQuery(sql: String, selectionArgs: Array<String>): Cursor {
        val mDb = DbHelper3.getInstance().databaseWrapper
        return mDb.rawQuery(sql, selectionArgs) as Cursor
    }

}
