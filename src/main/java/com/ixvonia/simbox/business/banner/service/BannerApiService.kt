/*
 * Keeps one shared banner configuration service that the rest of the app can replace.
 */
package com.ixvonia.simbox.business.banner.service

import com.ixvonia.simbox.business.banner.api.BannerConfigApi
import com.ixvonia.simbox.business.util.RxUtil

object BannerApiService {

  var api: BannerConfigApi = RxUtil.createService(BannerConfigApi::class.java)

  /**
   * Builds a fresh service; anything still holding the old instance keeps using it.
   */
  fun resetApi() {
    api = RxUtil.createService(BannerConfigApi::class.java)
  }

}
