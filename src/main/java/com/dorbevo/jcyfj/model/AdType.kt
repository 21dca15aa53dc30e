/*
 * Lists the two ad placements, pause and banner, used by AdInfo.
 */
package com.dorbevo.jcyfj.model

enum class AdType { PAUSE, BANNER }
