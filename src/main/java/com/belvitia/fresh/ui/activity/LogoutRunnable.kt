package com.belvitia.fresh.ui.activity

import com.blankj.utilcode.util.AppUtils

/**
 * Posted with a delay after logging out on a server error.
 */
object LogoutRunnable : Runnable {
    override fun run() {
        AppUtils.relaunchApp()
    }
}
