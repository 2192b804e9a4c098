/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.ixvonia.simbox.dbflow.prepackaged

object GlocalMeAppDatabase
