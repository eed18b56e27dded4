/*
 * Holds a category's numeric id and display name as an immutable pair.
 */
package com.belvitia.fresh.bean

data class ProductCategory(
                           val id: Int
                           , val name: String
)
