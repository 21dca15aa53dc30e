package com.dorbevo.jcyfj

import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.startup.AppInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.dorbevo.jcyfj.stubs.ApiStub
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric creates the Application but not the content providers that the manifest declares (robolectric#8461), which
 * Android starts before any activity. This rule does that, in initOrder, before the activity rule launches anything:
 * androidx.startup's InitializationProvider then runs the manifest's WorkManagerInitializer, as on a device.
 * It also starts the API stand-in (stubs/ApiStub.kt) with fresh data and points the app's settings at it.
 * Use it as the outer rule: @get:Rule(order = 0) val providers = ManifestProviders()
 */
class ManifestProviders : ExternalResource() {
    override fun before() {
        ApiStub.start()
        ApiStub.reset()
        // Each test gets a new Application, but static fields live on from test to test in Robolectric's sandbox: forget
        // the singletons that a new process would not have, or WorkManager stays bound to the first test's Application.
        for ((type, field) in listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDefaultInstance",
                                     WorkManagerImpl::class.java to "sDelegatedInstance")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // createComposeRule() hosts a screen in a plain ComponentActivity, which a Gradle build's ui-test-manifest declares
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        val providers = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
    }
}
