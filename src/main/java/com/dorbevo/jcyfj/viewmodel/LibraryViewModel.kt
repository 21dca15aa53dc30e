package com.dorbevo.jcyfj.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbevo.jcyfj.network.ApiClient
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LibraryViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(LibraryUiState())
    val uiState: StateFlow<LibraryUiState> = _uiState.asStateFlow()
    private var listJob: Job? = null

    init { loadFilters() }

    private fun loadFilters() {
        viewModelScope.launch {
            try {
                // The three filter requests run concurrently. A failed one is thrown out of
                // coroutineScope and caught below (an async started straight in this launch would
                // also fail the launch and crash the app). It skips the rest of this block,
                // including the first list fetch, and shows the network error instead of the list.
                coroutineScope {
                    val catDeferred = async { ApiClient.apiService.getCategory() }
                    val yearDeferred = async { ApiClient.apiService.getYears() }
                    val regionDeferred = async { ApiClient.apiService.getRegions() }

                    val catRes = catDeferred.await()
                    val yearRes = yearDeferred.await()
                    val regionRes = regionDeferred.await()

                    val fallbackYears = listOf("2026", "2025", "2024", "2023", "2022", "2021", "2020", "2019")
                    val fallbackRegions = listOf("大陆", "日本", "欧美", "韩国", "台湾", "香港")

                    val apiYears = yearRes.data?.mapNotNull { it.value }
                    val apiRegions = regionRes.data?.mapNotNull { it.value }

                    val finalCategories = catRes.data ?: emptyList()
                    // Years and regions fall back to the fixed lists when the response has no data or
                    // only null values. Categories have no fallback and become empty.
                    val finalYears = if (apiYears.isNullOrEmpty()) fallbackYears else apiYears
                    val finalRegions = if (apiRegions.isNullOrEmpty()) fallbackRegions else apiRegions

                    _uiState.value = _uiState.value.copy(
                        categories = finalCategories,
                        years = finalYears,
                        regions = finalRegions
                    )

                    fetchList(1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.value = _uiState.value.copy(isRefreshing = false, error = "网络错误")
            }
        }
    }

    /**
     * The defaults read the current selection, so a caller passes only the filter that changed.
     * Passing null explicitly clears that filter. Any change restarts at page 1.
     */
    fun selectFilter(typeId: Int? = _uiState.value.selectedTypeId, year: String? = _uiState.value.selectedYear, region: String? = _uiState.value.selectedRegion) {
        _uiState.value = _uiState.value.copy(selectedTypeId = typeId, selectedYear = year, selectedRegion = region)
        fetchList(1)
    }

    // 切换页码
    fun changePage(page: Int) {
        // Pages outside 1..lastPage and the page already shown are ignored, so no redundant
        // request is made.
        if (page >= 1 && page <= _uiState.value.lastPage && page != _uiState.value.currentPage) {
            fetchList(page)
        }
    }

    private fun fetchList(targetPage: Int) {
        // Filters are read from this snapshot taken at call time, so the request matches the
        // selection that triggered it. A newer selection cancels the request still running, so a
        // late reply cannot replace its list.
        val state = _uiState.value
        listJob?.cancel()
        listJob = viewModelScope.launch {
            // 每次发起请求前，清空上一页的视频数据并进入加载状态
            _uiState.value = state.copy(isRefreshing = true, list = emptyList(), error = null)
            try {
                // “全部”表示不按该条件筛选
                val actualYear = if (state.selectedYear == "全部") null else state.selectedYear
                val actualRegion = if (state.selectedRegion == "全部") null else state.selectedRegion

                val res = ApiClient.apiService.getVodList(targetPage, typeId = state.selectedTypeId, year = actualYear, region = actualRegion)
                val pageData = res.data

                // Both a 200 code and non-null page data are required. Otherwise the list stays
                // empty and an error is shown.
                if (res.code == 200 && pageData != null) {
                    _uiState.value = _uiState.value.copy(
                        isRefreshing = false,
                        list = pageData.data ?: emptyList(),
                        // 使用后端返回的页码
                        currentPage = pageData.current_page,
                        lastPage = pageData.last_page
                    )
                } else {
                    _uiState.value = _uiState.value.copy(isRefreshing = false, error = "加载失败")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.value = _uiState.value.copy(isRefreshing = false, error = "网络错误")
            }
        }
    }
}
