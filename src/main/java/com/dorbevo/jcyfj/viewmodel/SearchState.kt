package com.dorbevo.jcyfj.viewmodel

/**
 * Which layout the search screen shows: history and hot keywords, suggestions, results, or none found.
 */
enum class SearchState { COVER, SUGGEST, RESULT, EMPTY }
