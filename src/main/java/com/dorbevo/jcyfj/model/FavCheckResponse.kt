package com.dorbevo.jcyfj.model

/**
 * The snake_case name is_fav matches the server's JSON key, which Gson maps by name.
 */
data class FavCheckResponse(val code: Int, val is_fav: Boolean)
