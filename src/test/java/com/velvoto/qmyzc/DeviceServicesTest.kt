/*
 * Robolectric tests for device services: security reports, location filters, the media watcher,
 * RSA encryption and asset parsing. Each test starts from freshly reset server data with
 * permissions granted.
 */
package com.velvoto.qmyzc

import android.content.Context
import android.location.Location
import android.provider.MediaStore
import android.util.Base64
import app.deviceid.RewardSigner
import app.deviceid.RsaEncryptor
import app.deviceid.SecurityManager
import com.velvoto.qmyzc.business.splash.SplashActivity
import com.velvoto.qmyzc.entity.CommonConfig
import data.AssetDataStore
import location.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import privacy.AgreementState
import java.security.KeyPairGenerator
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class DeviceServicesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppRun.prepare()

    /**
     * Agreeing starts the services. Once a device id exists, a report reaches the server with
     * dtype 2, subDType 3 and transId "t-1", which matches the argument order of report. After the
     * id is cleared, a further report adds nothing for that device within 300 ms.
     */
    @Test
    fun securityReportsReachTheServerOnlyWithADeviceId() {
        AgreementState.agree()
        AppRun.until { SecurityManager.deviceId.isNotEmpty() }
        assertTrue(ShadowLog.getLogsForTag("Security").any { it.msg.contains("init") })
        val did = SecurityManager.deviceId
        SecurityManager.report("withdraw", 2, "t-1", 3)
        AppRun.until { AppRun.server.securityReports(did).isNotEmpty() }
        val report = AppRun.server.securityReports(did).single()
        assertEquals(listOf(2, 3, "t-1"), listOf(report["dtype"].asInt, report["subDType"].asInt, report["transId"].asString))
        SecurityManager.deviceId = ""
        SecurityManager.report("withdraw", 2)
        Thread.sleep(300)
        assertEquals(1, AppRun.server.securityReports(did).size)
    }

    /**
     * A known GPS fix is stored, and the filter sees forced as false. With no fix, the filter runs
     * again with forced as true, and the stored latitude stays 30.25.
     */
    @Test
    fun locationIsStoredAndFiltersRun() {
        val seen = mutableListOf<Boolean>()
        val filter = object : LocationManager.LocationFilter {
            override fun shouldRemove(latitude: Double, longitude: Double, address: String, forced: Boolean) =
                seen.add(forced)
        }
        val service = app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        shadowOf(service).setLastKnownLocation("gps", Location("gps").apply { latitude = 30.25; longitude = 120.16 })
        LocationManager.addCallback(filter)
        LocationManager.start()
        AppRun.idle()
        assertEquals(listOf(30.25, 120.16), listOf(LocationManager.currentLatitude, LocationManager.currentLongitude))
        shadowOf(service).setLastKnownLocation("gps", null)
        LocationManager.addCallback(filter)
        LocationManager.start()
        AppRun.idle()
        assertEquals(listOf(false, true), seen)
        assertEquals(30.25, LocationManager.currentLatitude, 0.0)
    }

    @Test
    fun splashRegistersTheMediaWatcherUnlessDisabled() {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        CommonConfig(watcherDisabled = true).save()
        AppRun.launch()
        assertEquals(0, shadowOf(app.contentResolver).getContentObservers(images).size)
        CommonConfig().save()
        AppRun.launch()
        assertEquals(1, shadowOf(app.contentResolver).getContentObservers(images).size)
        SplashActivity.stop()
    }

    @Test
    fun rsaEncryptsForTheKeyHolderAndHiddenKeysSignNothing() {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val key = RsaEncryptor.parsePublicKey(Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP))
        val secret = RsaEncryptor.encrypt("10001-reward", key)
        val plain = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, pair.private) }
            .doFinal(Base64.decode(secret, Base64.NO_WRAP))
        assertEquals("10001-reward", String(plain))
        assertEquals("", RewardSigner.sign(1, "100"))
    }

    @Test
    fun assetsParseIntoTheMarketData() {
        AssetDataStore.loadAssets(app)
        AppRun.until { AssetDataStore.recommendList != null }
        assertEquals(listOf(5, 3, 3), listOf(AssetDataStore.marketModel!!.size, AssetDataStore.videoList!!.size, AssetDataStore.recommendList!!.size))
        assertTrue(AssetDataStore.marketModel!!.all { it.name.isNotEmpty() && it.images > 0 })
    }
}
