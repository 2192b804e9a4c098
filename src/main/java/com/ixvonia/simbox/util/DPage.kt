package com.ixvonia.simbox.util

/**
 * One page of a list: page numbers start at 1, so page 2 of 1201 items in pages of 500 holds items
 * 500..999 and page 3 the last 201; a page past the end is empty.
 */
class DPage<T>(all: List<T>, page: Int, pageSize: Int) {

    val list: List<T> = run {
        val from = (page - 1).coerceAtLeast(0) * pageSize.coerceAtLeast(0)
        if (pageSize <= 0 || from >= all.size) emptyList() else ArrayList(all.subList(from, minOf(all.size, from + pageSize)))
    }
}
