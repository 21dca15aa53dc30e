/*
 * Wraps a single filter value, which may be null.
 */
package com.dorbevo.jcyfj.model

data class FilterItem(
    val value: String?
)
