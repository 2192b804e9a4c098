/*
 * Two page modes, Normal and Edit, in this order.
 */
package com.ixvonia.simbox.business.callrecording.constants

enum class PagerState {
    Normal, Edit
}
