/*
 * Suffix, dot included, that CallRecordTask appends to file names.
 */
package com.ixvonia.simbox.business.callrecording.constants

object RecordConstant {

    const val DEFAULT_SUFFIX_NAME = ".wav"
}
