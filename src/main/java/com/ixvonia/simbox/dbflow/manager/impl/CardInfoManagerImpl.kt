/*
 * Declares an empty manager contract that only inherits CardInfoModelRepository.
 */
package com.ixvonia.simbox.dbflow.manager.impl

import com.ixvonia.simbox.dbflow.repository.CardInfoModelRepository

interface CardInfoManagerImpl : CardInfoModelRepository {

}
