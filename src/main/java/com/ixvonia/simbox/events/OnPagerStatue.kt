/*
 * Pairs a mutable MainHomePagerFragment.PagerStatue value with a mutable imsi string, neither with
 * a default.
 */
package com.ixvonia.simbox.events

import com.ixvonia.simbox.view.fragment.MainHomePagerFragment

data class OnPagerStatue(
    var status: MainHomePagerFragment.PagerStatue,
    var imsi: String
)
