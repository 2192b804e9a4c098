package com.ixvonia.simbox.bean

/**
 * A contact as the dial-pad (T9) search matches it: the name and the first letter of each of its
 * characters' spelling (firstCharSpell "zsf" for a three-character name), position by position.
 */
data class T9Contact(
    var name: String = "",
    var firstCharSpell: String = ""
)
