/*
 * Declares an empty manager contract that only inherits DeviceModelRepository.
 */
package com.ixvonia.simbox.dbflow.manager.impl

import com.ixvonia.simbox.dbflow.repository.DeviceModelRepository

interface DeviceManagerImpl : DeviceModelRepository {

}
