/*
 * Dagger module that supplies singleton analytics helpers. The SessionManager provider receives
 * the same AndroidTime singleton provided here, together with the injected BoxStore and the
 * GlobalMarkerScope object.
 */
package com.obnerex.community.dagger

import android.app.Application
import com.obnerex.community.ailtn.AndroidTime
import com.obnerex.community.ailtn.CommunityEventStoreManager
import com.obnerex.community.ailtn.SessionManager
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.sdk.CommunitySDKManager
import dagger.Module
import dagger.Provides
import io.objectbox.BoxStore
import javax.inject.Singleton

@Module
class AiltnModule(private val application: Application) {

  @Provides
  @Singleton
  fun androidTime() = AndroidTime()


  @Provides
  @Singleton
  fun communityEventStoreManager(logger: Logger, sdkManager: CommunitySDKManager) = CommunityEventStoreManager(logger,
      sdkManager)

  @Provides
  @Singleton
  fun sessionManager(boxStore: BoxStore, androidTime: AndroidTime) = SessionManager(boxStore, androidTime,
      GlobalMarkerScope)
}
