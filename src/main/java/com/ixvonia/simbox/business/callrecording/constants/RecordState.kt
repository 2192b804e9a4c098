/*
 * Recording states; tasks begin at None and stay at Stop.
 */
package com.ixvonia.simbox.business.callrecording.constants

enum class RecordState {
    None, Prepare, Start, Stop
}
