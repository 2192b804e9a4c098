/*
 * Prepares strings for SQL text search and sorting: two escaping routines using different escape
 * characters, and a normaliser that groups sort keys not starting with an ASCII letter under "#".
 */
package com.ixvonia.simbox.util

object SqlSearchMsgUtil {
    /** Escapes LIKE's wildcards with '\' for a bound parameter (the query says ESCAPE '\'); null gives "". */
    fun likeEscape(keyWord: String?): String =
        (keyWord ?: "").replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")

    /**
     * 对字符串中SQL中敏感字符进行处理
     */
    fun sqliteEscape(keyWord: String): String {
        var keyWord = keyWord
        // '/' is doubled first so the slashes added below are not doubled again; e.g. "a_b'"
        // becomes "a/_b''".
        keyWord = keyWord.replace("/", "//")
        keyWord = keyWord.replace("'", "''")
        keyWord = keyWord.replace("[", "/[")
        keyWord = keyWord.replace("]", "/]")
        keyWord = keyWord.replace("%", "/%")
        keyWord = keyWord.replace("&", "/&")
        keyWord = keyWord.replace("_", "/_")
        keyWord = keyWord.replace("(", "/(")
        keyWord = keyWord.replace(")", "/)")
        return keyWord
    }




    fun praseSortKey(sortKey:String?):String?{
        // Null or empty gives null; "bob" and "Bob" pass through unchanged, while "张三" and "9x"
        // become "#张三" and "#9x".
        if(sortKey==null||sortKey.length<=0){
            return null
        }
        val c = sortKey[0]
        if(c>='a'&&c<='z'){
            return sortKey
        }
        if(c>='A'&&c<='Z'){
            return sortKey
        }
        return "#"+sortKey
    }

}
