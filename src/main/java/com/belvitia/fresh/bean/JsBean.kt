/*
 * Title and URL pair, and both fields can be reassigned.
 */
package com.belvitia.fresh.bean

data class JsBean(var title: String, var url: String)
