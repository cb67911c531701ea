package cn.calnelor.baselibrary

import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the page of the "url" extra in a WebView under a toolbar titled by the "title" extra.
 * "windowTranslucentStatus" (Boolean) draws the page under a translucent status bar.
 */
open class BaseWebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is read and applied before the layout is set.
        if (intent.getBooleanExtra("windowTranslucentStatus", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(R.layout.activity_base_web_view)
        onInitActionBar()
        findViewById<WebView>(R.id.webView).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to a browser.
            webViewClient = WebViewClient()
            // Without a "url" extra the WebView stays empty.
            intent.getStringExtra("url")?.let { loadUrl(it) }
        }
    }

    open fun onInitActionBar() {
        ToolbarManager.get().into(this).title(intent.getStringExtra("title"))
    }

    override fun refresh() {
        super.refresh()
        findViewById<WebView>(R.id.webView).reload()
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        // Back first walks the page history and leaves the screen only from the first page.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
