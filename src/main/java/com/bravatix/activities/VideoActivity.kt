/*
 * Shows a web page from the URL given in the launching intent's "videoview_key_url" extra, in a
 * WebView with JavaScript turned on. The back key closes the activity.
 */
package com.bravatix.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import net.BravaTix.R

class VideoActivity : Activity() {

	var webView: WebView? = null
	var url: String? = null

	@SuppressLint("SetJavaScriptEnabled")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.videoview)


		if (intent.hasExtra("videoview_key_url")) {
			url = intent.getStringExtra("videoview_key_url")
		}
		// If the extra is absent, url stays null and onCreate throws, so this activity cannot open
		// without a URL.
		if (url == null) throw IllegalArgumentException("No url provided!")

		webView = findViewById<WebView>(R.id.video_view)

		webView?.settings?.javaScriptEnabled = true
		webView?.settings?.pluginState = WebSettings.PluginState.ON

		webView?.loadUrl(url!!)
		webView?.webViewClient = WebViewClient()
	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		if (event != null) {
			if (event.action == KeyEvent.ACTION_DOWN) {
				// Back is handled on key-down by finishing, so the page's own history is never
				// walked back and the key is consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish()
					return true
				}
			}
		}
		return super.onKeyDown(keyCode, event)
	}
}
