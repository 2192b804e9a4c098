package com.ixvonia.simbox.util

import android.util.Log
import com.google.gson.GsonBuilder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's debug log: one master switch (config.setLogSwitch) over console and file output,
 * a global tag, level filters, optional caller head line, and formatters per argument type.
 */
object LogUtils {
    const val V = Log.VERBOSE
    const val D = Log.DEBUG
    const val I = Log.INFO
    const val W = Log.WARN
    const val E = Log.ERROR

    @JvmStatic
    val config = Config()

    private val gson by lazy { GsonBuilder().setPrettyPrinting().serializeNulls().create() }

    @JvmStatic
    fun d(vararg contents: Any?) = log(D, contents)

    @JvmStatic
    fun e(vararg contents: Any?) = log(E, contents)

    /** Logs the object (or JSON text) as indented JSON. */
    @JvmStatic
    fun json(content: Any?) {
        val text = when (content) {
            null -> "null"
            is String -> try {
                gson.toJson(com.google.gson.JsonParser.parseString(content))
            } catch (e: Exception) {
                content
            }
            else -> try {
                gson.toJson(content)
            } catch (e: Exception) {
                content.toString()
            }
        }
        log(D, arrayOf(text))
    }

    /** Returns the text written, or null when nothing was written (switch off or filtered). */
    internal fun log(level: Int, contents: Array<out Any?>): String? {
        val c = config
        if (!c.logSwitch || (!c.consoleSwitch && !c.log2FileSwitch)) return null
        if ((!c.consoleSwitch || level < c.consoleFilter) && (!c.log2FileSwitch || level < c.fileFilter)) return null
        val body = contents.joinToString(if (c.singleTagSwitch) " " else "\n") { format(it) }
        val tag = if (c.globalTag.isNullOrEmpty()) callerTag() else c.globalTag!!
        val text = buildString {
            if (c.logHeadSwitch) append(callerHead()).append('\n')
            append(body)
        }.let { if (c.borderSwitch) "┌────────\n$it\n└────────" else it }
        if (c.consoleSwitch && level >= c.consoleFilter) Log.println(level, tag, text)
        if (c.log2FileSwitch && level >= c.fileFilter) writeToFile(tag, text)
        return text
    }

    private fun format(any: Any?): String {
        if (any == null) return "null"
        for ((type, formatter) in config.formatters) {
            if (type.isInstance(any)) {
                @Suppress("UNCHECKED_CAST")
                return (formatter as IFormatter<Any>).format(any)
            }
        }
        return any.toString()
    }

    private fun caller(): StackTraceElement? {
        val stack = Throwable().stackTrace
        val first = stack.indexOfFirst { it.className != LogUtils::class.java.name && !it.className.startsWith(LogUtils::class.java.name + "$") }
        if (first < 0) return null
        return stack.getOrNull(first + config.stackOffset)
    }

    private fun callerTag(): String = caller()?.className?.substringAfterLast('.')?.substringBefore('$') ?: "LogUtils"

    private fun callerHead(): String {
        val e = caller() ?: return Thread.currentThread().name
        return "${Thread.currentThread().name}, ${e.className}.${e.methodName}(${e.fileName}:${e.lineNumber})"
    }

    private fun writeToFile(tag: String, text: String) {
        val c = config
        if (c.dir.isNullOrEmpty()) return
        try {
            val dir = File(c.dir!!)
            if (!dir.exists() && !dir.mkdirs()) return
            val now = Date()
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)
            val file = File(dir, "${c.filePrefix}$day.txt")
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
            file.appendText("$time $tag: $text\n")
            if (c.saveDays > 0) {
                val oldest = now.time - c.saveDays * 24L * 3600 * 1000
                dir.listFiles()?.filter { it.name.startsWith(c.filePrefix) && it.lastModified() < oldest }?.forEach { it.delete() }
            }
        } catch (e: Exception) {
            Log.e("LogUtils", "log file write failed", e)
        }
    }

    /** Turns values of type T into log text; register with [Config.addFormatter]. */
    abstract class IFormatter<T> {
        abstract fun format(t: T): String
    }

    class Config internal constructor() {
        var logSwitch = true; private set
        var consoleSwitch = true; private set
        var globalTag: String? = null; private set
        var logHeadSwitch = true; private set
        var log2FileSwitch = false; private set
        var dir: String? = null; private set
        var filePrefix = "util"; private set
        var borderSwitch = false; private set
        var singleTagSwitch = true; private set
        var consoleFilter = V; private set
        var fileFilter = V; private set
        var stackDeep = 1; private set
        var stackOffset = 0; private set
        var saveDays = -1; private set
        internal val formatters = LinkedHashMap<Class<*>, IFormatter<*>>()

        fun setLogSwitch(on: Boolean) = apply { logSwitch = on }
        fun setConsoleSwitch(on: Boolean) = apply { consoleSwitch = on }
        fun setGlobalTag(tag: String?) = apply { globalTag = tag }
        fun setLogHeadSwitch(on: Boolean) = apply { logHeadSwitch = on }
        fun setLog2FileSwitch(on: Boolean) = apply { log2FileSwitch = on }
        fun setDir(path: String?) = apply { dir = path }
        fun setFilePrefix(prefix: String) = apply { filePrefix = prefix }
        fun setBorderSwitch(on: Boolean) = apply { borderSwitch = on }
        fun setSingleTagSwitch(on: Boolean) = apply { singleTagSwitch = on }
        fun setConsoleFilter(level: Int) = apply { consoleFilter = level }
        fun setFileFilter(level: Int) = apply { fileFilter = level }
        fun setStackDeep(deep: Int) = apply { stackDeep = deep }
        fun setStackOffset(offset: Int) = apply { stackOffset = offset }
        fun setSaveDays(days: Int) = apply { saveDays = days }

        /** The formatter's type argument (from its generic superclass) decides which values it takes. */
        fun <T> addFormatter(formatter: IFormatter<T>) = apply {
            val type = (formatter.javaClass.genericSuperclass as? java.lang.reflect.ParameterizedType)
                ?.actualTypeArguments?.firstOrNull()
            val raw = when (type) {
                is Class<*> -> type
                is java.lang.reflect.ParameterizedType -> type.rawType as? Class<*>
                else -> null
            }
            if (raw != null) formatters[raw] = formatter
        }

        override fun toString(): String =
            "switch: $logSwitch, console: $consoleSwitch, tag: ${globalTag ?: "null"}, head: $logHeadSwitch, " +
                "file: $log2FileSwitch, dir: ${dir ?: "null"}, filePrefix: $filePrefix, border: $borderSwitch, " +
                "singleTag: $singleTagSwitch, consoleFilter: $consoleFilter, fileFilter: $fileFilter, " +
                "stackDeep: $stackDeep, stackOffset: $stackOffset, saveDays: $saveDays, formatters: ${formatters.keys.map { it.simpleName }}"
    }
}
