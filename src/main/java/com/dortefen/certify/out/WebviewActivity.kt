/*
 * Displays the page named by the url extra in a WebView, with the optional title extra as heading
 * and an image button that finishes the activity.
 */
package com.dortefen.certify.out

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dortefen.certify.R

class WebviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val wvWebView : WebView = findViewById(R.id.wv_banned_url)
        val ivWebChallBack : ImageButton = findViewById(R.id.iv_web_chall_back)
        val tvWebTitle : TextView = findViewById(R.id.tv_web_title)

        val intent = intent
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        if (title != null) {
            tvWebTitle.text = title
        }
        // JavaScript and DOM storage are on for the loaded page, while file access and password
        // saving are off.
        val webSettings = wvWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.savePassword = false
        webSettings.domStorageEnabled = true //打开DOM Storage

        // Without a url extra the WebView stays blank.
        if (url != null) {
            wvWebView.loadUrl(url)
        } //打开一个url地址
        ivWebChallBack.setOnClickListener {
            finish() //销毁并返回之前的位置
        }
    }
}
