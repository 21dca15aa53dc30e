/*
 * Binds one tab index into a no-argument callback that switches the view model's tab.
 */
package com.dorbevo.jcyfj.ui

import com.dorbevo.jcyfj.viewmodel.ScheduleViewModel

class ChangeTabAction(
    private val viewModel: ScheduleViewModel,
    private val index: Int
): () -> Unit {
    override fun invoke() {
        viewModel.changeTab(index)
    }
}
