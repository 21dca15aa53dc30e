/*
 * Describes a category tree node whose children may be null or nested further.
 */
package com.dorbevo.jcyfj.model

data class CategoryItem(
    val type_id: Int,
    val type_name: String?,
    val children: List<CategoryItem>? = null
)
