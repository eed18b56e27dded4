/*
 * Holds a province's name, its zipcode and its list of CityBean entries.
 */
package com.belvitia.fresh.bean

data class provinceBean(var name: String, var zipcode: String, var city: List<CityBean>)
