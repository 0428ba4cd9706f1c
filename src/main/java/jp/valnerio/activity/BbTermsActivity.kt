/*
 * Shows a remote terms page in a scroll-tracking WebView, records whether the user agrees or
 * rejects through BbManager, and then closes. onCreate loads a UI model, applies its colors and
 * sizes to the title, buttons and hint balloon, and then builds the page URL from an intent extra
 * and loads it. On main-frame failures the WebViewClient swaps in a bundled error page and a
 * reload button. On a clean finish it restyles the page body and, after one second, attaches a
 * scroll listener that unlocks the buttons and hides the hint. The intent extras named in the
 * companion object decide whether the reject button shows and whether scrolling is required.
 */
package jp.valnerio.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dialog.SslErrorDialog
import jp.valnerio.view.BbTermsBalloonView
import listener.SslErrorDialogListener
import valnerio.sdk.BbManager
import api.ApiConfig
import sdk.R
import app.sdkconfig.Analytics as SdkPreferences
import status.AgreementAction
import types.DialogStyle
import uimodel.TermsUiModel
import uimodel.TermsUiModelProvider
import util.Logger

class BbTermsActivity : AppCompatActivity(), SslErrorDialogListener {

    private val tag = BbTermsActivity::class.java.simpleName

    /**
     * Either error callback sets this, and onPageFinished reads it, so the finish of the error
     * page itself does not bring the agree buttons back. Only the reload button clears it.
     */
    private var loadFailed = false

    /**
     * The two-argument constructor is the one layout inflation uses, and the non-null assertion
     * throws if the context is null. The view with id wb_bb_terms must be of this type, because
     * onPageFinished casts to it and both scroll-control methods look it up as this class.
     */
    class ScrollWebView(context: Context?, attrs: AttributeSet?) : WebView(context!!, attrs) {
        interface ScrollListener { fun onScrolledToBottom() }
        private val tag = ScrollWebView::class.java.simpleName
        /**
         * This is set from onPageFinished and is called on every scroll change, not only at the
         * bottom.
         */
        var listenr: ScrollListener? = null

        /**
         * This is true once the offset reaches the scrollable distance: with range 3000, height
         * 1000 and offset 2000, 2000 <= 2000 holds. Content shorter than the view gives a negative
         * distance, so the result is true at once.
         */
        fun isAtBottom(): Boolean =
            computeVerticalScrollRange() - measuredHeight <= computeVerticalScrollOffset()

        /**
         * Compares the ratio of offset to scrollable distance with 0.1: an offset of 250 over 2000
         * is 0.125, which counts as past the threshold. With zero distance and zero offset the
         * ratio is NaN and the comparison is false.
         */
        fun isScrolledPastThreshold(): Boolean {
            val offset = computeVerticalScrollOffset() * 1f
            val range = (computeVerticalScrollRange() - measuredHeight) * 1f
            return 0.1f < (offset / range)
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            if (isAtBottom()) Logger.instance.log(tag, "ScrollToBottom")
            // The bottom check above only gates the log line. The listener runs for any scroll,
            // and its callbacks recheck the position themselves.
            listenr?.onScrolledToBottom()
        }
    }

    /**
     * Only the SSL dialog callbacks read this, and each does nothing while it is null.
     */
    private var sslErrorHandler: SslErrorHandler? = null
    private var uiModel: TermsUiModel? = null

    // -------------------------------------------------------------------------
    // テーマ適用
    // -------------------------------------------------------------------------

    private fun parseHexColor(name: String?): Int? {
        // Accepts only six hex digits without a leading '#': "ff0000" parses, while "#ff0000" or
        // "fff" return null and leave the layout default in place.
        if (name == null || name.length != 6) return null
        return try { Color.parseColor("#$name") } catch (_: Exception) { null }
    }

    /**
     * Applies the same six-digit rule as parseHexColor, but the caller keeps the raw text to
     * splice into the page script.
     */
    private fun isValidHexColor(hex: String?): Boolean {
        if (hex == null || hex.length != 6) return false
        return try { Color.parseColor("#$hex"); true } catch (_: Exception) { false }
    }

    /**
     * Runs once from onCreate before the page loads. Every setting is optional, and a null color
     * or the -1 size marker leaves the layout default untouched.
     */
    private fun applyTheme() {
        val s = uiModel?.settings
        val titleBgColor = parseHexColor(s?.titleBgColor)
        val titleTextColor = parseHexColor(s?.titleTextColor)
        val titleSize = s?.titleTextSize ?: -1

        Logger.instance.log(tag, "titleBGColor:$titleBgColor  titleTextColor:$titleTextColor  titleTextSize:$titleSize")

        // Any one title setting hides the action bar and shows the in-layout title view instead.
        if (titleBgColor != null || titleTextColor != null || titleSize != -1) {
            supportActionBar?.hide()
            val title = findViewById<TextView>(R.id.tv_bb_terms_title)
            title.visibility = View.VISIBLE
            titleBgColor?.let  { title.setBackgroundColor(it) }
            titleTextColor?.let { title.setTextColor(it) }
            if (titleSize != -1) title.textSize = titleSize * 1.0f
        }

        val agreeBg   = parseHexColor(s?.agreeButtonBgColor)
        val agreeText = parseHexColor(s?.agreeButtonTextColor)
        val rejectBg  = parseHexColor(s?.rejectButtonBgColor)
        val rejectText = parseHexColor(s?.rejectButtonTextColor)
        val btnSize   = s?.agreeButtonTextSize ?: -1

        val btnAgree  = findViewById<Button>(R.id.btn_bb_terms_agree)
        val btnReject = findViewById<Button>(R.id.btn_bb_terms_disagree)
        agreeBg?.let  { btnAgree.setBackgroundColor(it) }
        agreeText?.let { btnAgree.setTextColor(it) }
        rejectBg?.let  { btnReject.setBackgroundColor(it) }
        rejectText?.let { btnReject.setTextColor(it) }
        if (btnSize != -1) {
            btnAgree.textSize  = btnSize * 1.0f
            btnReject.textSize = btnSize * 1.0f
        }

        // The reject button stays hidden unless the extra is true. onPageFinished applies the same
        // rule again because it resets button visibility.
        if (!intent.getBooleanExtra(CONST_AGREEBTNENABLE, false)) {
            btnReject.visibility = View.GONE
        }

        val balloon = findViewById<BbTermsBalloonView>(R.id.view_bb_terms_balloon)
        val scrollMessage = intent.getStringExtra(CONST_SCROLLMESSAGE)
        scrollMessage?.let { balloon.textView.text = it }

        val bgColor = parseHexColor(s?.balloonBgColor)
        val txColor = parseHexColor(s?.balloonTextColor)
        val txSize  = s?.balloonTextSize ?: -1
        bgColor?.let { balloon.setBgColor(it) }
        txColor?.let { balloon.textView.setTextColor(it) }
        if (txSize != -1) balloon.textView.textSize = txSize * 1.0f

        // When scrolling is required, both buttons start disabled and dimmed, and only
        // enableAgreeButtons restores them.
        if (intent.getBooleanExtra(CONST_NEEDSCROLLTOAGREE, false)) {
            btnAgree.isEnabled  = false
            btnAgree.alpha      = 0.6f
            btnReject.isEnabled = false
            btnReject.alpha     = 0.6f
        }
    }

    // -------------------------------------------------------------------------
    // ボタン処理
    // -------------------------------------------------------------------------

    private fun acceptTerms() {
        // The agreement time is stored before the action is recorded. The reject path stores no
        // time.
        SdkPreferences.getInstance().update(termsAgreedTime = System.currentTimeMillis())
        BbManager.getInstance(applicationContext).recordUserAgreement(
            AgreementAction.BB_TERMS_AGREED,
            "")
        finish()
    }

    private fun rejectTerms() {
        BbManager.getInstance(applicationContext).recordUserAgreement(
            AgreementAction.BB_TERMS_NOTAGREED,
            "")
        finish()
    }

    // -------------------------------------------------------------------------
    // WebView
    // -------------------------------------------------------------------------

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadTerms(view: WebView, url: String) {
        // JavaScript must be on for the styling script run in onPageFinished.
        view.settings.javaScriptEnabled = true
        view.settings.cacheMode = WebSettings.LOAD_DEFAULT
        view.webChromeClient = WebChromeClient()
        view.webViewClient = object : WebViewClient() {
            // Returning false keeps every navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = false

            // This overload serves older API levels and mirrors the request-based one below. It
            // loads the error page named by a string resource from the app assets.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                view?.loadUrl("file:///android_asset/${getString(R.string.bb_terms_error_page)}")
                loadFailed = true
                findViewById<Button>(R.id.btn_bb_terms_agree).visibility = View.GONE
                findViewById<Button>(R.id.btn_bb_terms_disagree).visibility = View.GONE
                findViewById<Button>(R.id.btn_bb_terms_reload).visibility = View.VISIBLE
            }
            override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
                // Subresource failures are ignored, so only a failed main document switches to the
                // error page. A null request is treated as the main frame.
                if (request?.isForMainFrame == false) return
                view.loadUrl("file:///android_asset/${getString(R.string.bb_terms_error_page)}")
                loadFailed = true
                findViewById<Button>(R.id.btn_bb_terms_agree).visibility = View.GONE
                findViewById<Button>(R.id.btn_bb_terms_disagree).visibility = View.GONE
                findViewById<Button>(R.id.btn_bb_terms_reload).visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The finish of the error page also arrives here, and loadFailed keeps the agree
                // buttons hidden for it.
                if (!loadFailed) {
                    findViewById<Button>(R.id.btn_bb_terms_agree).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_bb_terms_disagree).visibility =
                        if (!intent.getBooleanExtra(CONST_AGREEBTNENABLE, false)) View.GONE else View.VISIBLE
                    findViewById<Button>(R.id.btn_bb_terms_reload).visibility = View.GONE

                    val s = uiModel?.settings
                    // Missing or invalid values fall back to a white background, black text and
                    // 12, which the script writes as "12pt".
                    val bgColor   = s?.webBgColor?.takeIf { isValidHexColor(it) } ?: "ffffff"
                    val txColor   = s?.webTextColor?.takeIf { isValidHexColor(it) } ?: "000000"
                    val fontSize  = s?.webFontSize?.toInt() ?: 12

                    // Apply the configured colors and font size to the loaded terms page
                    val js = "javascript:" +
                        "document.body.style.color = \"#$txColor\"; " +
                        "document.body.style.backgroundColor = \"#$bgColor\"; " +
                        "document.body.style.fontSize = \"${fontSize}pt\";"
                    view?.evaluateJavascript(js, null)

                    // The scroll hint balloon appears only after a successful load and only when
                    // scrolling is required.
                    if (intent.getBooleanExtra(CONST_NEEDSCROLLTOAGREE, false)) {
                        findViewById<BbTermsBalloonView>(R.id.view_bb_terms_balloon).visibility = View.VISIBLE
                    }

                    // After one second the listener is attached and both checks run once. A page
                    // that already fits and sits at its bottom therefore unlocks without any
                    // scroll. The cast throws if the view is not a ScrollWebView.
                    Handler().postDelayed({
                        (view as ScrollWebView).listenr = object : ScrollWebView.ScrollListener {
                            override fun onScrolledToBottom() { enableAgreeButtons(); hideScrollHint() }
                        }
                        enableAgreeButtons()
                        hideScrollHint()
                    }, 1000L)
                }
            }
            override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
                // Credentials go only to a challenge whose host matches the terms base URL host,
                // ignoring case. Any other host gets the default handling.
                val termsHost = Uri.parse(ApiConfig.BB_TERMS_BASE_URL).host
                if (host != null && termsHost != null && host.equals(termsHost, ignoreCase = true)) {
                    handler?.proceed(ApiConfig.BASIC_AUTH_USERNAME, ApiConfig.BASIC_AUTH_PASSWORD)
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm)
                }
            }
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // A certificate that cannot be verified is refused; the terms are not loaded over it.
                handler?.cancel()
            }
        }
        view.loadUrl(url)
    }

    private fun showSslErrorDialog() {
        val bundle = Bundle().apply {
            putString(ApiConfig.DIALOG_MESSAGE_KEY, getString(R.string.bb_ssl_error_message))
            putSerializable(ApiConfig.DIALOG_STYLE_KEY, DialogStyle.NORMAL)
        }
        SslErrorDialog.newInstance(bundle).show(supportFragmentManager, "SSL_ERROR")
    }

    // -------------------------------------------------------------------------
    // スクロール制御
    // -------------------------------------------------------------------------

    fun enableAgreeButtons() {
        val wv = findViewById<ScrollWebView>(R.id.wb_bb_terms)
        // Buttons are re-enabled only in scroll-required mode, since otherwise applyTheme never
        // disabled them.
        if (wv.isAtBottom() && intent.getBooleanExtra(CONST_NEEDSCROLLTOAGREE, false)) {
            findViewById<Button>(R.id.btn_bb_terms_agree).apply  { isEnabled = true; alpha = 1f }
            findViewById<Button>(R.id.btn_bb_terms_disagree).apply { isEnabled = true; alpha = 1f }
        }
    }

    fun hideScrollHint() {
        val wv = findViewById<ScrollWebView>(R.id.wb_bb_terms)
        // The balloon hides once the view is 10% scrolled or at the bottom, which can be well
        // before the buttons unlock.
        if (wv.isAtBottom() || wv.isScrolledPastThreshold()) {
            findViewById<BbTermsBalloonView>(R.id.view_bb_terms_balloon).hide()
        }
    }

    // -------------------------------------------------------------------------
    // SSL ダイアログ
    // -------------------------------------------------------------------------

    override fun onSslProceed(dialog: SslErrorDialog) { sslErrorHandler?.proceed() }
    override fun onSslCancel(dialog: SslErrorDialog)  { sslErrorHandler?.cancel() }

    // -------------------------------------------------------------------------
    // onCreate
    // -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bb_terms)

        // This must be set before applyTheme and before any page finishes, because both read the
        // settings from it.
        uiModel = TermsUiModelProvider.provide(applicationContext)
        Logger.instance.log(tag, "uiModel:$uiModel")

        applyTheme()

        // The extra is appended as-is, and a missing extra is rendered as the text null.
        val url = ApiConfig.BB_TERMS_BASE_URL + "?key=${intent.getStringExtra(CONST_APIKEY)}"
        loadTerms(findViewById(R.id.wb_bb_terms), url)

        findViewById<Button>(R.id.btn_bb_terms_agree).setOnClickListener { acceptTerms() }
        findViewById<Button>(R.id.btn_bb_terms_disagree).setOnClickListener { rejectTerms() }
        // Reload the terms page after a load error
        findViewById<Button>(R.id.btn_bb_terms_reload).setOnClickListener {
            // Clearing the flag first lets onPageFinished restore the buttons. If the reload fails
            // again, an error callback sets it back.
            loadFailed = false
            findViewById<WebView>(R.id.wb_bb_terms).loadUrl(
                ApiConfig.BB_TERMS_BASE_URL + "?key=${intent.getStringExtra(CONST_APIKEY)}")
        }
    }

    /**
     * These are the intent extra keys the caller fills. The boolean extras default to false when
     * absent.
     */
    companion object {
        const val CONST_APIKEY          = "key.bb.apiKey"
        const val CONST_AGREEBTNENABLE  = "key.bb.AgreeBtnEnable"
        const val CONST_NEEDSCROLLTOAGREE = "key.bb.NeedScrollToAgree"
        const val CONST_SCROLLMESSAGE   = "key.bb.ScrollMessage"
    }
}
