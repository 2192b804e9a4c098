/*
 * Builds literal INSERT OR REPLACE statements from ContentValues rows and runs them on the
 * database wrapper held by DbHelper3, either one row at a time or many rows inside one
 * transaction. Both runners get their SQL text from parseContentValuesToSql, which asks
 * getTypeOfObject whether each value is written quoted, as a hex blob or bare. Both report an
 * SQLException by returning false instead of throwing.
 */
package com.ixvonia.simbox.dbflow.parser

import android.content.ContentValues
import android.database.SQLException

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.databases.DbHelper3

object DbFlowDataParser {
    /**
     * Runs on the calling thread. If any execSQL throws, setTransactionSuccessful is skipped, so
     * endTransaction in the finally block ends the transaction without marking it successful and
     * no row of the batch is kept; the SQLException is then caught and false returned.
     */
    fun replaceArrayAsync(table: String, datas: List<ContentValues>) : Boolean = try{
        // The !! throws a NullPointerException when no wrapper is set, which is not an
        // SQLException, so it passes out of both runners.
        DbHelper3.getInstance().databaseWrapper!!.run {
            beginTransaction()
            try {
            datas.forEach {
                var sql = parseContentValuesToSql(table, it)
                execSQL(sql)
                Timber.d("sql= $sql , datas= $it")
            }
            setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
        true
    }catch (e:SQLException){
        Timber.d("e ${e.printStackTrace()}")
        false
    }

    fun replace(table: String, data: ContentValues) : Boolean = try{
        DbHelper3.getInstance().databaseWrapper!!.run {
            val sql = parseContentValuesToSql(table, data)
            execSQL(sql)
            Timber.d("replace sql= $sql , datas= $data")
        }
        true
    }catch (e:SQLException){
        Timber.d("e ${e.printStackTrace()}")
        false
    }

    /**
     * Example: for table t with a -> x'y, b -> 5 and c -> true the result is INSERT OR REPLACE
     * INTO t(a,b,c) VALUES ('x''y',5,1). Column order is whatever keySet yields, and the values
     * keep that order because bindArgs is filled in the same pass.
     */
    fun parseContentValuesToSql(table: String, initialValues: ContentValues) : String{
        val sb = StringBuilder()
        try {
            sb.append("INSERT")
            sb.append(" OR REPLACE ")
            sb.append(" INTO ")
            sb.append(table)
            sb.append('(')

            val size = initialValues.size()
            Timber.d(" size = $size ,initialValues = $initialValues")
            if (size > 0) {
                val bindArgs = arrayOfNulls<Any>(size)
                var i = 0
                for (colName in initialValues.keySet()) {
                    sb.append(if (i > 0) "," else "")
                    sb.append(colName)
                    // Booleans become 1 or 0 so they take the bare numeric branch below rather
                    // than being quoted as true or false.
                    bindArgs[i++] = initialValues.get(colName).let { if (it is Boolean) (if (it) 1 else 0) else it }
                }
                sb.append(')')
                sb.append(" VALUES (")

                i = 0
                while (i < size) {
                    val obj = bindArgs[i]
                    if (getTypeOfObject(obj)) {
                        // Single quotes are doubled so the value stays one SQL string literal
                        val escaped = obj.toString().replace("'", "''")
                        sb.append(if (i > 0) ",'$escaped" else "'$escaped")
                        sb.append('\'')
                    } else if (obj is ByteArray) {
                        // Masking with 0xFF keeps each byte in 0..255, so -1 prints as FF rather
                        // than a negative number.
                        val hex = obj.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
                        sb.append(if (i > 0) ",X'$hex'" else "X'$hex'")
                    } else {
                        // Numbers print bare, and a null value prints as null, which SQL reads as
                        // NULL.
                        sb.append(if (i > 0) ",$obj" else obj.toString())
                    }
                    i++
                }
            } else {
                // With no values the statement ends up as INTO t() VALUES (NULL).
                sb.append(") VALUES (NULL")
            }

            sb.append(')')
        } finally {
            // Returning here hands back the statement built so far, even after an error
            Timber.d("finally")
            return sb.toString()
        }
    }

    /**
     * True when the value has to be written as a quoted SQL literal.
     */
    fun getTypeOfObject(obj: Any?): Boolean {
        // Strings, Chars and any other type fall into the quoted branch. A Boolean passed in
        // directly would be quoted too, but parseContentValuesToSql converts Booleans before
        // calling this.
        return (obj != null && obj !is ByteArray
                && obj !is Float && obj !is Double
                && obj !is Long && obj !is Int
                && obj !is Short && obj !is Byte)
    }
}
