/*
 * Lays a horizontal progress bar, three density-independent pixels tall, across the top of a
 * WebView. The chrome client's page progress drives the bar, hiding it at 100 and showing it again
 * below that. A web view client forwards page-finished events to an optional listener. Assigning
 * webChromeClient or webViewClient elsewhere replaces these clients and stops the bar or the
 * listener.
 */
package com.cyvevel.three.mirror.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsoluteLayout
import android.widget.ProgressBar

/**
 * WebView with a thin progress bar along its top edge, hidden once a page reaches 100%.
 */
class ProgressWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private var pageFinishedListener: OnPageFinishedListener? = null

    init {
        val height = (3 * resources.displayMetrics.density).toInt()
        // AbsoluteLayout params with x and y of 0 pin the bar to the top-left corner. WebView
        // extends AbsoluteLayout, so it lays the child out with these params.
        addView(progressBar, AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0))
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }
        }
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                pageFinishedListener?.onPageFinished()
            }
        }
    }

    fun setOnPageFinishedListener(listener: OnPageFinishedListener) {
        pageFinishedListener = listener
    }

    interface OnPageFinishedListener {
        fun onPageFinished()
    }
}
