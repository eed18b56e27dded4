/*
 * Name and zipcode pair, used as each district entry inside CityBean.
 */
package com.belvitia.fresh.bean

data class AddressInfo(
    var name: String,
    var zipcode: String
)
