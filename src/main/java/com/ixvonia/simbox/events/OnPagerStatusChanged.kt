/*
 * Wraps a single read-only MainHomePagerFragment.PagerStatue value.
 */
package com.ixvonia.simbox.events

import com.ixvonia.simbox.view.fragment.MainHomePagerFragment

data class OnPagerStatusChanged(val pagerStatue: MainHomePagerFragment.PagerStatue)
