package com.obnerex.community.webview

import com.obnerex.community.activity.CommunitiesWebviewActivity
import com.obnerex.community.dagger.WebActivityComponent
import com.obnerex.community.interfaces.Logger

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.cordova.engine.SystemWebView

/**
 * The Cordova web view the activity shows the community in. [CommunityWebViewEngine] sets its
 * clients when Cordova initialises it.
 */
@WebActivityComponent.WebActivity
class CommunityWebView @Inject constructor(
    activity: CommunitiesWebviewActivity,
    private val logger: Logger,
    jsInterfaceManager: JsInterfaceManager
) : SystemWebView(activity) {

    /**
     * True once [destroy] has run; a destroyed web view must not be used any more.
     */
    var isDestroyed = false
        private set

    init {
        // JavaScript interfaces only reach pages loaded after they are added. The launch runs
        // once this web view is built (the interface manager asks for it), and before the
        // activity's first load, which is launched later.
        activity.launch { jsInterfaceManager.injectInterfaces() }
    }

    override fun destroy() {
        super.destroy()
        isDestroyed = true
    }

    /**
     * Evaluates the script bundled in the app's assets at [file], a path relative to the assets,
     * in the page shown now.
     */
    suspend fun evaluateJavaScript(file: File) {
        val script = withContext(Dispatchers.IO) {
            context.assets.open(file.path).bufferedReader().use { it.readText() }
        }
        evaluateJavascript(script) { result ->
            logger.i("Evaluated $file: $result")
        }
    }
}
