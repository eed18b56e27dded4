/*
 * Holds an immutable title, description text and url as one value.
 */
package com.belvitia.fresh.bean

data class PushBean(
        val desc: String
        , val title: String
        , val url: String
)
