/*
 * City with its own zipcode and a nested list of districts, each an AddressInfo.
 */
package com.belvitia.fresh.bean

data class CityBean(var name: String, var zipcode: String, var district: List<AddressInfo>)
