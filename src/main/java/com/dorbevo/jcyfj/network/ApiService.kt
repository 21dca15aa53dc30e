package com.dorbevo.jcyfj.network

import com.dorbevo.jcyfj.model.ApiResponse
import com.dorbevo.jcyfj.model.AppUpdateInfo
import com.dorbevo.jcyfj.model.CategoryItem
import com.dorbevo.jcyfj.model.FavCheckResponse
import com.dorbevo.jcyfj.model.FilterItem
import com.dorbevo.jcyfj.model.PagedData
import com.dorbevo.jcyfj.model.TopicDetailRoot
import com.dorbevo.jcyfj.model.TopicPage
import com.dorbevo.jcyfj.model.UserInfo
import com.dorbevo.jcyfj.model.VodDetailRoot
import com.dorbevo.jcyfj.model.VodItem
import com.dorbevo.jcyfj.model.WeekScheduleItem
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit 接口定义
 * 所有路径以 /api.php 开头
 */
interface ApiService {

    /** 获取全部站点分类 */
    @GET("/api.php/vod/getCategory")
    suspend fun getCategory(): ApiResponse<List<CategoryItem>>

    /** 获取全部可用地区筛选项 */
    @GET("/api.php/vod/getRegions")
    suspend fun getRegions(): ApiResponse<List<FilterItem>>

    /** 获取全部可用年份筛选项 */
    @GET("/api.php/vod/getYears")
    suspend fun getYears(): ApiResponse<List<FilterItem>>

    /** 获取影片列表 */
    @GET("/api.php/vod/getList")
    suspend fun getVodList(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 18,
        @Query("type_id") typeId: Int? = null,
        @Query("year") year: String? = null,
        @Query("region") region: String? = null
    ): ApiResponse<PagedData<VodItem>>

    /** 获取 Banner 横幅列表 */
    @GET("/api.php/vod/getBanner")
    suspend fun getBanner(): ApiResponse<List<VodItem>>

    /** 获取影片详情 */
    @GET("/api.php/vod/getDetail")
    suspend fun getVodDetail(@Query("id") id: Int): ApiResponse<VodDetailRoot>

    /** 获取每周更新表 */
    @GET("/api.php/vod/getWeekList")
    suspend fun getWeekSchedule(): ApiResponse<List<WeekScheduleItem>>

    /** 按关键字搜索影片 */
    @GET("/api.php/vod/soSuo")
    suspend fun searchVod(@Query("keyword") keyword: String): ApiResponse<List<VodItem>>

    /** 获取专题列表 */
    @GET("/api.php/vod/getTopicList")
    suspend fun getTopicList(@Query("page") page: Int = 1): ApiResponse<TopicPage>

    /** 获取热搜 */
    @GET("/api.php/vod/getHotSearch")
    suspend fun getHotSearch(): ApiResponse<List<String>>

    /** 获取专题详情 */
    @GET("/api.php/vod/getTopicDetail")
    suspend fun getTopicDetail(
        @Query("id") id: Int,
        @Query("page") page: Int = 1
    ): ApiResponse<TopicDetailRoot>

    /** 获取排行榜 */
    @GET("/api.php/vod/getRankList")
    suspend fun getRankList(
        @Query("by") by: String = "week",
        @Query("limit") limit: Int = 20,
        @Query("type_id") typeId: Int = 0
    ): ApiResponse<List<VodItem>>

    /** 获取推荐影视 */
    @GET("/api.php/vod/getMovies")
    suspend fun getRelatedMovies(@Query("type_id") typeId: Int): ApiResponse<List<VodItem>>

    /** 获取最新更新的影视 */
    @GET("/api.php/vod/getLatest")
    suspend fun getLatestUpdates(): ApiResponse<List<VodItem>>

    /** 获取app数据(包括更新数据) */
    @GET("/api.php/vod/upAppData")
    suspend fun checkAppUpdate(): AppUpdateInfo

    /** 用户登录 */
    @FormUrlEncoded
    @POST("/api.php/user/login")
    suspend fun login(
        @Field("username") username: String,
        @Field("password") password: String
    ): ApiResponse<UserInfo>

    /** 用户注册 */
    @FormUrlEncoded
    @POST("/api.php/user/register")
    suspend fun register(
        @Field("username") username: String,
        @Field("password") password: String
    ): ApiResponse<Any?>

    /** 添加/取消收藏 */
    @FormUrlEncoded
    @POST("/api.php/user/fav")
    suspend fun toggleFav(
        @Field("user_id") userId: Int,
        @Field("vod_id") vodId: Int
    ): ApiResponse<Any?>

    /** 检查是否收藏 */
    @GET("/api.php/user/checkFav")
    suspend fun checkFav(
        @Query("user_id") userId: Int,
        @Query("vod_id") vodId: Int
    ): FavCheckResponse

    /** 获取收藏列表 */
    @GET("/api.php/user/getFav")
    suspend fun getFav(
        @Query("user_id") userId: Int,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20
    ): ApiResponse<List<VodItem>>

    /** 添加播放历史 */
    @FormUrlEncoded
    @POST("/api.php/user/addHistory")
    suspend fun addHistory(
        @Field("user_id") userId: Int,
        @Field("vod_id") vodId: Int,
        @Field("play_group_idx") groupIdx: Int,
        @Field("play_idx") playIdx: Int
    ): ApiResponse<Any?>

    /** 获取播放历史列表 */
    @GET("/api.php/user/getHistory")
    suspend fun getHistory(
        @Query("user_id") userId: Int,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20
    ): ApiResponse<List<VodItem>>

    /** 更新用户信息 */
    @FormUrlEncoded
    @POST("/api.php/user/updateInfo")
    suspend fun updateInfo(
        @Field("user_id") userId: Int,
        @Field("type") type: Int,
        @Field("new_nick_name") newNickName: String? = null,
        @Field("old_pwd") oldPwd: String? = null,
        @Field("new_pwd") newPwd: String? = null
    ): ApiResponse<Any?>

    /** 注销账号 */
    @FormUrlEncoded
    @POST("/api.php/user/logoff")
    suspend fun deleteAccount(
        @Field("user_id") userId: Int,
        @Field("password") password: String
    ): ApiResponse<Any?>
}
