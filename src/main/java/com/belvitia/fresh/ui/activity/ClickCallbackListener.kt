/*
 * Click listener that answers a held JS callback with the fixed string "data" on every click.
 */
package com.belvitia.fresh.ui.activity

import android.view.View

import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Click listener that triggers JS callback.
 */
class ClickCallbackListener(private val callback: CallBackFunction?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Needs a non-null callback, since !! throws otherwise.
        callback!!.onCallBack("data")
    }
}
