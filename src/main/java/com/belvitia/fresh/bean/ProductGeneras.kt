/*
 * Holds an immutable entry of numeric id, name and icon string.
 */
package com.belvitia.fresh.bean

data class ProductGeneras(
                          val id: Int
                          , val name: String
                          , val icon: String
)
