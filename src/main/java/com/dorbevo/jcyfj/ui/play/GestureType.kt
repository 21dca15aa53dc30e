/*
 * Enum of the two gesture kinds: volume and brightness.
 */
package com.dorbevo.jcyfj.ui.play

enum class GestureType { VOLUME, BRIGHTNESS }
