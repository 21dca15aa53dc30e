/*
 * Provides one lazily built Retrofit service over an OkHttp client that logs each call and stamps
 * a token header. The first access to apiService builds the client, then Retrofit, then the
 * service, once.
 */
package com.dorbevo.jcyfj.network

import com.dorbevo.jcyfj.model.UserManager
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * OkHttp + Retrofit 客户端封装
 * 所有接口均在 /api.php/ 路径下
 */
object ApiClient {

    // 拦截器：已登录时自动追加 Token 头
    private val tokenInterceptor = Interceptor { chain ->
        val original = chain.request()
        // The token is read on each request, so logging in or out affects the next call without
        // rebuilding the client.
        val token = UserManager.userInfo.value?.token
        // A null or empty token leaves the request untouched.
        val request = if (!token.isNullOrEmpty()) {
            original.newBuilder()
                .header("token", token)
                .build()
        } else {
            original
        }
        chain.proceed(request)
    }

    // OkHttpClient 构建
    private val okHttpClient by lazy {
        // 日志拦截器（调试用），只记录请求行和响应行，不输出密码与 Token
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(tokenInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    // Retrofit 构建
    private val retrofit by lazy {
        // The base URL system property is read only on this first build, so setting it later has
        // no effect.
        Retrofit.Builder()
            .baseUrl(System.getProperty("jcyfj.api.base", "https://www.api-host.example/"))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    // ApiService 单例
    val apiService: ApiService by lazy {
        retrofit.create(ApiService::class.java)
    }
}
