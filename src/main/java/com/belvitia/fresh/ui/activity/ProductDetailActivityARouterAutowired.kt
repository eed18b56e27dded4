/*
 * Fills ProductDetailActivity's route arguments. It first fetches ARouter's SerializationService,
 * then copies the intent's "id" int extra into productId, keeping the current value (-1 by
 * default) when the extra is absent.
 */
package com.belvitia.fresh.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ProductDetailActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance()
                .navigation(SerializationService::class.java)
        // Throws a ClassCastException if the target is not a ProductDetailActivity.
        val  substitute = target as ProductDetailActivity
        substitute.productId =substitute.intent.getIntExtra("id",substitute.productId)
    }

}
