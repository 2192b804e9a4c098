/*
 * Serializable request value that carries only a language string.
 */
package com.ixvonia.simbox.business.callquality.score.bean.requestbean

import java.io.Serializable

data class GetCallQualityEvaluate(val language:String) : Serializable
