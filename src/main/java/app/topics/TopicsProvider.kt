/*
 * Wraps a manager obtained from f_2.a(context) behind the TopicsProvider type. create returns null
 * when no manager is obtained, so callers must handle a missing provider.
 */
package app.topics

import X2.a_2
import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.b_2
import androidx.privacysandbox.ads.adservices.topics.f_2
import c0.c
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsProvider() {

    abstract fun getTopics(request: b_2): a_2

    private class ManagerTopicsProvider(private val mTopicsManager: f_2) : TopicsProvider() {
        override fun getTopics(request: b_2): a_2 {
            // The request runs in a Deferred started on the main dispatcher, in a new scope that
            // no lifecycle cancels.
            return c(
                CoroutineScope(Dispatchers.Main)
                    .async {
                        mTopicsManager.a(request)
                    }
            )
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsProvider? {
            val topicsManager = f_2.a(context);
            return if (topicsManager != null) {
                ManagerTopicsProvider(topicsManager)
            } else {
                null
            }
        }
    }
}
