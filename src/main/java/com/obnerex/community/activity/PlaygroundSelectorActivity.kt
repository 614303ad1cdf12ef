/*
 * Runs a screen where the user picks or types a community URL and an optional login URL, checks
 * them, and hands the chosen community to the playground manager and the SDK before opening the
 * community web view. onCreate starts one main-thread coroutine that first shows either the EULA,
 * waiting for its agree button, or the selection layout. Only then does it fill the community
 * spinner from a bundled JSON asset in release-coverage mode and start the button loops. A launch
 * tap clears old errors, then validateAndLaunchCommunity runs local checks, then network checks
 * through getIsValid on the IO dispatcher, and finally launchCommunity, which stores the
 * community, swaps the login server and finishes this screen. All coroutines belong to the
 * activity's MainScope, which ends in onDestroy.
 */
package com.obnerex.community.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.content.Intent
import android.util.TypedValue
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.meltafen.facade.extensions.BuildTypeX
import com.obnerex.community.dagger.CommunityLibraryInjector
import com.obnerex.community.interfaces.Logger
import com.obnerex.community.library.R
import com.obnerex.community.marker.GlobalMarker
import com.obnerex.community.marker.GlobalMarkerScope
import com.obnerex.community.marker.MarkerScope
import com.obnerex.community.marker.mark
import com.obnerex.community.marker.setAttributes
import com.obnerex.community.playground.PlaygroundManager
import com.obnerex.community.playground.ValidCommunity
import com.obnerex.community.sdk.CommunitySDKManager
import com.obnerex.community.view.awaitClick
import com.obnerex.community.view.loopAwaitClick
import com.salesforce.androidsdk.config.BootConfig
import com.salesforce.androidsdk.config.LoginServerManager
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The activity is its own spinner listener and its own coroutine scope through MainScope
 * delegation, so every bare launch call in it starts on the main thread; marker calls go to
 * GlobalMarkerScope.
 */
class PlaygroundSelectorActivity : ComponentActivity(), AdapterView.OnItemSelectedListener, CoroutineScope by MainScope(),
    MarkerScope<GlobalMarker> by GlobalMarkerScope {

    /**
     * These lateinit fields stay unset until the inject call in onCreate, so any read before it
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var playgroundManager: PlaygroundManager
    @Inject lateinit var sdkManager: CommunitySDKManager
    @Inject lateinit var logger: Logger
    @Inject lateinit var bootConfig: BootConfig

    private val mapper = ObjectMapper()

    companion object {
        // Name of the file in the app's assets folder, opened by loadServerList.
        private const val PATH_TO_PLAYGROUND_COMMUNITIES = "playgroundcommunities.json"
    }

    /**
     * ignoreUnknown lets the asset carry extra keys per entry without failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Community(
        @JsonProperty("label") val label: String,
        @JsonProperty("loginHost") val loginHost: String,
        @JsonProperty("unauthenticatedStartPage") val unauthenticatedStartPage: String
    ) {
        /**
         * ArrayAdapter renders each item through toString, so the spinner rows show the label.
         */
        override fun toString() = label
    }

    /**
     * Matches a JSON root object holding a "communities" array whose entries carry label,
     * loginHost and unauthenticatedStartPage.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class CommunityList(@JsonProperty("communities") val communities: Array<Community>)

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * Injection comes first, and the theme is set before super.onCreate and setContentView, so
         * the inflated views pick up the playground theme.
         */
        CommunityLibraryInjector.component.inject(this)
        setTheme(R.style.Theme_CommunityPlayground)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.playground_selector_screen)

        /**
         * Both layouts stay hidden until the EULA check below decides which one to show.
         */
        toggleLayoutVisibility(Layout.None)

        launch {
            // Everything after this if/else, including the spinner and button setup, runs only
            // once the EULA branch has finished, which means after the agree tap when the EULA is
            // required.
            if (!playgroundManager.shouldAcceptEula()) {
                toggleLayoutVisibility(Layout.CommunitySelection)
            } else {
                toggleLayoutVisibility(Layout.Eula)
                val eulaWebView: WebView = findViewById(R.id.playgroundEulaWebView)
                eulaWebView.loadUrl(playgroundManager.getEulaHtml().toString())

                val agreeButton: MaterialButton = findViewById(R.id.playgroundEulaAgree)
                agreeButton.awaitClick()

                // The button stays disabled while acceptEula suspends and the marker is sent, and
                // is re-enabled only after the selection layout is showing.
                agreeButton.isEnabled = false
                playgroundManager.acceptEula()
                mark(GlobalMarker.PlaygroundAcceptedEula)
                toggleLayoutVisibility(Layout.CommunitySelection)
                agreeButton.isEnabled = true
            }

            val communitySpinner: Spinner = findViewById(R.id.communitySpinner)
            // The spinner is shown only in release-coverage mode. The listener is attached after
            // the adapter is filled, so selections report entries that already exist.
            communitySpinner.visibility = if (playgroundManager.mode is BuildTypeX.Playground.ReleaseCoverage) View.VISIBLE else View.GONE
            if (playgroundManager.mode == BuildTypeX.Playground.ReleaseCoverage) {
                loadServerList()
                communitySpinner.onItemSelectedListener = this@PlaygroundSelectorActivity
            }

            // Each click loop gets its own child coroutine, because a loop run inline would
            // suspend here and block every setup step after it.
            launch {
                val launchCommunityButton: MaterialButton = findViewById(R.id.launchCommunityButton)
                launchCommunityButton.loopAwaitClick {
                    resetUIState()
                    validateAndLaunchCommunity()
                }
            }

            launch {
                val buttonAdvancedOptionsToggle: MaterialButton = findViewById(R.id.advancedOptionsToggleButton)
                buttonAdvancedOptionsToggle.loopAwaitClick {
                    toggleAdvancedOptions()
                }
            }

            val urlInputTextLayout: TextInputLayout = findViewById(R.id.urlInputTextLayout)
            // The block reads the stored community and copies its community URL into the field
            // only when it is a ValidCommunity; any other result leaves the field untouched.
            urlInputTextLayout.loopUrlMode {
                runBlocking {
                    val community = playgroundManager.getCommunity()

                    if (community is ValidCommunity) {
                        val urlInputEditText: TextInputEditText = findViewById(R.id.urlInputEditText)
                        urlInputEditText.setText(community.communityUrl.toString())
                    }
                }
            }

            val loginUrlInputTextLayout: TextInputLayout = findViewById(R.id.loginUrlInputEditTextLayout)
            loginUrlInputTextLayout.loopUrlMode {
                runBlocking {
                    val community = playgroundManager.getCommunity()

                    if (community is ValidCommunity) {
                        val loginUrlInputTextEdit: TextInputEditText = findViewById(R.id.loginUrlInputEditText)
                        loginUrlInputTextEdit.setText(community.loginUrl.toString())
                        // A stored login URL also opens the advanced options, so the filled-in
                        // field is visible.
                        setAdvancedOptionsOpen()
                    }
                }
            }

            // This marker is sent only after all of the setup above has run.
            launch {
                mark(GlobalMarker.PlaygroundShowingActivity)
            }
        }
    }

    /**
     * Outcome of one reachability check. Only Success counts as reachable; FailureCode carries the
     * HTTP status, for example 404, for the error text.
     */
    sealed class UrlResult {
        class Success : UrlResult()
        class FailureCode(val errorCode: Int) : UrlResult()
        class UnknownHost : UrlResult()
        class Timeout : UrlResult()
        class Failure : UrlResult()
    }

    /**
     * The branch is chosen by the current visibility: a collapsed panel opens with an up arrow, an
     * open one collapses with a down arrow, and INVISIBLE matches neither branch, so nothing
     * changes.
     */
    private suspend fun toggleAdvancedOptions() = withContext(Dispatchers.Main) {
        val layout = findViewById<FrameLayout>(R.id.advancedOptionsLayout)
        when(layout.visibility) {
            View.VISIBLE -> {
                val button: MaterialButton = findViewById(R.id.advancedOptionsToggleButton)
                button.icon = getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp)
                layout.visibility = View.GONE
            }
            View.GONE -> {
                val button: MaterialButton = findViewById(R.id.advancedOptionsToggleButton)
                button.icon = getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp)
                layout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unlike toggleAdvancedOptions, this only ever opens the panel. It is used when the login URL
     * field needs the user's attention.
     */
    private fun setAdvancedOptionsOpen() {
        val button: MaterialButton = findViewById(R.id.advancedOptionsToggleButton)
        button.icon = getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp)
        val layout = findViewById<FrameLayout>(R.id.advancedOptionsLayout)
        layout.visibility = View.VISIBLE
    }

    /**
     * Both layouts are hidden first and at most one is shown again, so the two can never be
     * visible together; None leaves both hidden.
     */
    private fun toggleLayoutVisibility(selectedLayout: Layout) {
        val layoutCommunitySelection: LinearLayout = findViewById(R.id.playgroundCommunitySelection)
        layoutCommunitySelection.visibility = View.GONE
        val layoutEula: ConstraintLayout = findViewById(R.id.playgroundEula)
        layoutEula.visibility = View.GONE

        when(selectedLayout) {
            Layout.CommunitySelection -> {
                layoutCommunitySelection.visibility = View.VISIBLE
            }

            Layout.Eula -> {
                layoutEula.visibility = View.VISIBLE
            }

            Layout.None -> {
                // no-op
            }
        }
    }

    /**
     * Runs in two phases. Local checks on both fields set error texts and stop early. Network
     * checks and the launch then run in a child coroutine.
     */
    private suspend fun validateAndLaunchCommunity() = withContext(Dispatchers.Main) {
        var inputsValid = true
        var communityUrl: URL? = null
        var loginUrl: URL? = null

        val edtCommunityUrl: TextInputEditText = findViewById(R.id.urlInputEditText)
        when(val result = edtCommunityUrl.textAsUrl) {
            is Validation.Ok -> {
                // The community URL must end in "/s/", compared ignoring case. A URL ending in
                // "/S/" passes, while one ending in "/s" with no trailing slash gets the
                // no-slash-s error.
                if (result.value.toString().endsWith("/s/", true)) {
                    communityUrl = result.value
                } else {
                    val txtUrl: TextInputLayout = findViewById(R.id.urlInputTextLayout)
                    txtUrl.error = getString(com.obnerex.community.R.string.playground_invalid_url_no_slash_s)
                    inputsValid = false
                }
            }
            is TextAsUrlValidation.Empty -> {
                val txtUrl: TextInputLayout = findViewById(R.id.urlInputTextLayout)
                txtUrl.error = getString(com.obnerex.community.R.string.playground_invalid_url_empty_url)
                inputsValid = false
            }
            is TextAsUrlValidation.InvalidUrl -> {
                val txtUrl: TextInputLayout = findViewById(R.id.urlInputTextLayout)
                txtUrl.error = getString(com.obnerex.community.R.string.playground_invalid_url_invalid_url)
                inputsValid = false
            }
        }

        // The login URL is optional. When it is empty, loginUrl stays null and launchCommunity
        // derives a default from the community URL.
        val edtLoginUrl: TextInputEditText = findViewById(R.id.loginUrlInputEditText)
        when(val result = edtLoginUrl.textAsUrl) {
            is Validation.Ok -> {
                loginUrl = result.value
            }
            is TextAsUrlValidation.Empty -> {
                loginUrl = null
            }
            is TextAsUrlValidation.InvalidUrl -> {
                val txtLoginUrl: TextInputLayout = findViewById(R.id.loginUrlInputEditTextLayout)
                txtLoginUrl.error = getString(com.obnerex.community.R.string.playground_invalid_url_invalid_url)
                setAdvancedOptionsOpen()
                inputsValid = false
            }
        }

        // A local failure returns before any network request; the field errors are already set.
        if (!inputsValid) {
            return@withContext
        }

        // This launch is a child of the withContext scope, so validateAndLaunchCommunity, and with
        // it the launch button's click handler, returns only after the checks and the launch below
        // finish.
        launch {
            // Don't launch a network call if SDX doesn't have a network connection.
            if (sdkManager.hasNetwork()) {
                val btnLaunchCommunity: MaterialButton = findViewById(R.id.launchCommunityButton)
                btnLaunchCommunity.isEnabled = false
                val txtUrl: TextInputLayout = findViewById(R.id.urlInputTextLayout)
                // The progress ring is sized in dp converted to pixels; at a density of 2.0, the
                // 11dp radius becomes 22px and the 2dp stroke becomes 4px.
                val endIconIndicator = CircularProgressDrawable(this@PlaygroundSelectorActivity)
                endIconIndicator.centerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 11f, resources.displayMetrics)
                endIconIndicator.strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
                endIconIndicator.setColorSchemeColors(
                    ContextCompat.getColor(
                    this@PlaygroundSelectorActivity,
                    R.color.facadePrimary)
                )
                endIconIndicator.start()
                txtUrl.endIconDrawable = endIconIndicator

                // The checks run one after the other, community URL first. Each failure writes its
                // error onto its own field, and a failing login URL also opens the advanced
                // options.
                communityUrl?.let {
                    if (setValidationText(txtUrl, it)) {
                        inputsValid = false
                    }
                }

                loginUrl?.let {
                    val txtLoginUrl: TextInputLayout = findViewById(R.id.loginUrlInputEditTextLayout)
                    if (setValidationText(txtLoginUrl, it)) {
                        inputsValid = false
                        setAdvancedOptionsOpen()
                    }
                }

                // Putting back the clear-text end icon removes the progress ring, and the button
                // is re-enabled whatever the checks returned.
                txtUrl.endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
                btnLaunchCommunity.isEnabled = true
            }

            // Without a network connection the block above is skipped, inputsValid stays true, and
            // the launch goes ahead without any reachability check.
            if (!inputsValid) {
                return@launch
            }

            mark(GlobalMarker.PlaygroundUrlEntered) {
                setAttributes("url" to communityUrl.toString())
            }
            // The non-null assertion holds here: inputsValid can only still be true if the
            // community field passed local validation and communityUrl was set.
            launchCommunity(communityUrl!!, loginUrl)
        }
    }

    /**
     * Blocking network work runs on the IO dispatcher. Reading responseCode sends the request, and
     * only HTTP 200 counts as Success. The 4000 ms limit applies to connecting, and a
     * SocketTimeoutException maps to Timeout. Any other throwable maps to Failure, including a
     * failed cast when the URL does not open an HttpURLConnection. The finally block disconnects
     * on every path, and connection is still null when openConnection itself threw.
     */
    suspend fun getIsValid(url: URL): UrlResult = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 4000

            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                logger.i("Successfully validated URL: $url")
                UrlResult.Success()
            } else {
                logger.w("Failed to validate URL. Code:" +
                    "${connection.responseCode}. Message: " +
                    connection.responseMessage)
                UrlResult.FailureCode(connection.responseCode)
            }
        } catch (e: UnknownHostException) {
            logger.w("Error validating URL: UnknownHost: $url")
            UrlResult.UnknownHost()
        } catch (e: SocketTimeoutException) {
            logger.w("Error validating URL. SocketTimeout", e)
            UrlResult.Timeout()
        } catch (e: Throwable) {
            logger.e("Error validating URL: $url", e)
            UrlResult.Failure()
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Returns true when it has set an error, so true means the URL failed. For example, a 404
     * becomes FailureCode(404), the error text is filled with "404", and the result is true.
     */
    private suspend fun setValidationText(layout: TextInputLayout, url: URL): Boolean {
        return when(val result = getIsValid(url)) {
            is UrlResult.UnknownHost,
            is UrlResult.Timeout,
            is UrlResult.Failure -> {
                layout.error = getString(com.obnerex.community.R.string.community_request_failed_error)
                true
            }
            is UrlResult.FailureCode -> {
                layout.error = getString(com.obnerex.community.R.string.community_request_failed_error_code,
                    result.errorCode.toString()
                )
                true
            }
            is UrlResult.Success -> false
        }
    }

    /**
     * The asset is read and parsed on the calling thread, and any parse or I/O exception
     * propagates out of this method.
     */
    private fun loadServerList() {
        val communityList = mapper.readValue(assets.open(PATH_TO_PLAYGROUND_COMMUNITIES), CommunityList::class.java)
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, communityList.communities)
        val spinner: Spinner = findViewById(R.id.communitySpinner)
        spinner.adapter = adapter
    }

    private suspend fun launchCommunity(communityUrl: URL, loginUrl: URL?) {
        // When no login URL was given, it is the community URL with bootConfig.startPage removed
        // from its end. If startPage were "s/", a community URL ending in "/s/" would give its
        // base ending in "/". If the suffix does not match, the URL is used unchanged.
        val loginUrlOrDefault = loginUrl ?: URL(communityUrl.toString().removeSuffix(bootConfig.startPage))

        playgroundManager.setCommunity(communityUrl, loginUrlOrDefault, "Playground Community")
        // The server list is reset before selecting, so the playground server replaces earlier
        // entries; a signed-in non-guest user is then logged out before the web view starts.
        sdkManager.loginServerManager.reset()

        sdkManager.loginServerManager.setSelectedLoginServer(
            LoginServerManager.LoginServer("Playground Community", loginUrlOrDefault.toString(), true))

        if (!sdkManager.isGuest()) {
            sdkManager.logout(null, false)
        }

        startActivity(Intent(applicationContext, CommunitiesWebviewActivity::class.java))
        // finish takes the selector out of the back stack once the web view activity is started.
        finish()
    }

    /**
     * Old errors are cleared and the required-field hint is put back before each attempt, so
     * messages from the previous attempt do not linger.
     */
    private suspend fun resetUIState() = withContext(Dispatchers.Main) {
        findViewById<TextInputLayout>(R.id.urlInputTextLayout).error = ""
        findViewById<TextInputLayout>(R.id.urlInputTextLayout).helperText = "*Required"
        findViewById<TextInputLayout>(R.id.loginUrlInputEditTextLayout).error = ""
    }

    /**
     * Picking an entry overwrites both text fields, putting loginHost into the login URL field and
     * unauthenticatedStartPage into the community URL field.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        val item = parent?.getItemAtPosition(pos) as Community
        findViewById<TextInputEditText>(R.id.loginUrlInputEditText).setText(item.loginHost)
        findViewById<TextInputEditText>(R.id.urlInputEditText).setText(item.unauthenticatedStartPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The click loops and checks end with the screen.
        cancel()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }
}
