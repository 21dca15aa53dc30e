package com.dorbevo.jcyfj.model

/**
 * The snake_case name is_fav is kept as it stands, and renaming it changes any name-based mapping.
 */
data class FavCheckResponse(val code: Int, val is_fav: Boolean)
