package com.solrevia.ntao.ik.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * A WebView with a thin progress bar along its top while a page loads. JavaScript is on, since the
 * pages it shows are filled in by script.
 */
@SuppressLint("SetJavaScriptEnabled")
class ProgressWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private var onPageFinished: (() -> Unit)? = null

    init {
        progressBar.max = 100
        val height = (3 * resources.displayMetrics.density).toInt()
        addView(progressBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0))
        settings.javaScriptEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                super.onProgressChanged(view, newProgress)
            }
        }
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                onPageFinished?.invoke()
            }
        }
    }

    /** Called each time a page has finished loading. */
    fun setOnPageFinishedListener(listener: () -> Unit) {
        onPageFinished = listener
    }
}
