/*
 * Holds a position defaulting to 0 and a required title; because the defaulted parameter comes
 * first, skipping position needs the named form pagerTitle = ...
 */
package com.ixvonia.simbox.events

data class OnPagerPositionRefresh(val position: Int = 0, val pagerTitle: String)
