/*
 * Contract for reading sync-record and contact counts asynchronously.
 */
package com.ixvonia.simbox.business.synccontact.repository

import io.reactivex.Single

interface SyncContactRepository {
  fun hasSyncContact(): Single<Long>
  fun hasContact(): Single<Long>
}
