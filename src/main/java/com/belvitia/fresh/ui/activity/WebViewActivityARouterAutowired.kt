package com.belvitia.fresh.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    /**
     * Sets webUrl from the "web_url" extra and isSplash from "is_splash"; a missing extra keeps the
     * field's current value.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WebViewActivity
        substitute.webUrl = substitute.intent.getStringExtra("web_url") ?: substitute.webUrl
        substitute.isSplash = substitute.intent.getBooleanExtra("is_splash", substitute.isSplash)
    }
}
