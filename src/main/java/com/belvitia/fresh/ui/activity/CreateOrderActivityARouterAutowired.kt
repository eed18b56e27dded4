/*
 * Fills CreateOrderActivity.orderId from the "order_id" intent extra, using the field's current
 * value as the default, after looking up ARouter's SerializationService.
 */
package com.belvitia.fresh.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CreateOrderActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CreateOrderActivity
        substitute.orderId = substitute.intent.getIntExtra("order_id", substitute.orderId!!)
    }
}
