/*
 * Declares an empty manager contract that only inherits MessageModelRepository.
 */
package com.ixvonia.simbox.dbflow.manager.impl

import com.ixvonia.simbox.dbflow.repository.MessageModelRepository

interface MessageManagerImpl : MessageModelRepository {

}
