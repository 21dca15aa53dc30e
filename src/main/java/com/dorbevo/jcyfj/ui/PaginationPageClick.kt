/*
 * Binds one page number to the page-change callback as a no-argument click handler.
 */
package com.dorbevo.jcyfj.ui

class PaginationPageClick(
  private val onPageChange: (Int) -> Unit,
  private val pageNum: Int,
) : () -> Unit {
  override fun invoke() {
    onPageChange(pageNum)
  }
}
