// A small replacement for DBFlow 4 (com.raizlabs.android.dbflow), written for this app: only what its code calls.
@file:JvmName("QueryExtensions")

package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.sql.language.Case
import com.raizlabs.android.dbflow.sql.language.CaseCondition
import com.raizlabs.android.dbflow.sql.language.From
import com.raizlabs.android.dbflow.sql.language.OperatorGroup
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.sql.language.Where
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

infix fun <T : Any> Select.from(modelClass: KClass<T>): From<T> = from(modelClass.java)

infix fun <T : Any> From<T>.where(sqlOperator: SQLOperator): Where<T> = where(sqlOperator)

infix fun <T : Any> Where<T>.and(sqlOperator: SQLOperator): Where<T> = and(sqlOperator)

infix fun <T : Any> Where<T>.or(sqlOperator: SQLOperator): Where<T> = or(sqlOperator)

infix fun SQLOperator.and(sqlOperator: SQLOperator): OperatorGroup = OperatorGroup.clause(this).and(sqlOperator)

infix fun SQLOperator.or(sqlOperator: SQLOperator): OperatorGroup = OperatorGroup.clause(this).or(sqlOperator)

fun <T> caseWhen(operator: SQLOperator): CaseCondition<T> = SQLite.caseWhen(operator)

infix fun <T> Case<T>.else_(value: T?): Case<T> = _else(value)

/** A list property loaded once, on first read, from the query; it can also be set. */
class OneToMany<T : Any>(private val query: () -> ModelQueriable<T>) : ReadWriteProperty<Any, List<T>?> {
    private var list: List<T>? = null

    override fun getValue(thisRef: Any, property: KProperty<*>): List<T>? {
        if (list == null) {
            list = query().queryList()
        }
        return list
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<T>?) {
        list = value
    }
}

fun <T : Any> oneToMany(query: () -> ModelQueriable<T>) = OneToMany(query)
