/*
 * An empty serializable type for the data payload of the save endpoint.
 */
package com.ixvonia.simbox.business.userconfig.bean.response

import java.io.Serializable

class UserConfigSaveResponse : Serializable
