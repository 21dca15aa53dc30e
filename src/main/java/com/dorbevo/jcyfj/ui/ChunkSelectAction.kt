/*
 * Sets the shared chunk index state to this fixed index when invoked.
 */
package com.dorbevo.jcyfj.ui

import androidx.compose.runtime.MutableIntState

private class ChunkSelectAction(
    private val index: Int,
    private val currentChunkIndex: MutableIntState
) : () -> Unit {
    override fun invoke() {
        currentChunkIndex.intValue = index
    }
}
