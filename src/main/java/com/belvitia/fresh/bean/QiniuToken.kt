/*
 * Pairs an immutable key string with a token string in one value.
 */
package com.belvitia.fresh.bean

data class QiniuToken(
        val key: String
        , val token:String
)
