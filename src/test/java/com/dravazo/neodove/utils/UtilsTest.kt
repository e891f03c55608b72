/*
 * Calls the utility functions and extensions directly against Robolectric's shadowed system
 * services. Each test sets the shadow state a helper reads, then checks the helper's answer, often
 * both before and after a change. Tests that need an activity build MainActivity through
 * Robolectric, so that started intents and permission checks can be inspected on its shadow.
 * Several values are often packed into one list, so a single comparison covers a whole branch.
 */
package com.dravazo.neodove.utils

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.AudioManager
import android.net.Uri
import android.os.PowerManager
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import com.dravazo.neodove.CallType
import com.dravazo.neodove.FileUtils
import com.dravazo.neodove.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The public helpers, called directly on Robolectric's services. */
@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun deviceInfoReportsDeviceDialerAndPowerState() {
        // Set before any read, so getDeviceInfo and isDefaultDialer both see this package.
        shadowOf(app.getSystemService(Context.TELECOM_SERVICE) as TelecomManager).setDefaultDialerPackage("com.neodove.neodialer")
        val info = getDeviceInfo(app)
        // Only whether the "error" entry is present is compared, not its text.
        assertEquals(listOf("35", "com.neodove.neodialer", false), listOf(info["sdk_version"], info["default_dialer"], info["error"] != null))
        assertTrue(app.isDefaultDialer())
    }

    @Test
    fun installedAppsAreFound() {
        // Checked before the package is installed, so the true result below comes from installing
        // it.
        assertFalse(isNeoDialerInstalled(app))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.neodove.neodialer" })
        assertTrue(isNeoDialerInstalled(app))
        assertEquals(listOf(true, false), listOf(app.isAppInstalled("com.neodove.neodialer"), app.isAppInstalled("com.other")))
    }

    @Test
    fun jsonToMapConvertsNestedObjectsAndArrays() {
        // Objects become maps and arrays become lists at every depth, down to the innermost
        // {"d":"x"}.
        assertEquals(
            mapOf("a" to 1, "b" to mapOf("c" to listOf(1, mapOf("d" to "x")))),
            jsonToMap("""{"a":1,"b":{"c":[1,{"d":"x"}]}}""")
        )
    }

    @Test
    fun removeIndiaCountryCodeBranches() {
        // Traced from the expected list: the padded number is trimmed and loses its leading 0;
        // "+91" plus ten digits and "91" plus ten digits keep the last ten; "+1…" loses only the
        // plus; the ten-digit "9198765432" is kept as is; "+91987654" is too short to strip, so it
        // loses only the plus.
        val numbers = listOf(" 09876543210 ", "+919876543210", "+14155550100", "919876543210", "9198765432", "+91987654")
        assertEquals(
            listOf("9876543210", "9876543210", "14155550100", "9876543210", "9198765432", "91987654"),
            numbers.map { removeIndiaCountryCode(it) }
        )
    }

    @Test
    fun showNotificationPostsOnItsChannel() {
        // The fixed id lets the notification be fetched back from the manager.
        showNotification(app, "Title", "Message", notificationId = 7)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals("Title", shadowOf(manager.getNotification(7)).contentTitle)
        assertEquals("ForegroundServiceChannel", manager.getNotification(7).channelId)
    }

    @Test
    fun callAndDialStartTheDialer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.callNumber("tel:9876543210", "lead1"))
        // nextStartedActivity hands out started intents in order and consumes each, so every later
        // read sees the next intent.
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_CALL, Uri.parse("tel:9876543210"), "lead1"), listOf(call.action, call.data, call.getStringExtra("extraData")))
        assertTrue(activity.dialNumber("tel:123"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        // With no phone type, telephony counts as disabled, and callNumber still returns true but
        // starts ACTION_VIEW instead of ACTION_CALL.
        shadowOf(activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setPhoneType(TelephonyManager.PHONE_TYPE_NONE)
        assertFalse(activity.isTelephonyEnabled())
        assertTrue(activity.callNumber("tel:9876543210", null))
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun callAndBatteryState() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertFalse(app.isCallActive())
        // Switching the audio mode to in-call is what makes isCallActive true.
        audio.mode = AudioManager.MODE_IN_CALL
        assertTrue(app.isCallActive())
        assertFalse(app.isIgnoringBatteryOptimization())
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        assertTrue(app.isIgnoringBatteryOptimization())
    }

    @Test
    fun permissionStatusTellsDeniedFromGranted() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The three states build on each other in this order: -1 with neither rationale nor grant,
        // 0 once a rationale is due for CALL_PHONE, and 1 once CALL_PHONE is granted.
        assertEquals(-1, activity.permissionStatus())
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        assertEquals(0, activity.permissionStatus())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        assertEquals(1, activity.permissionStatus())
    }

    @Test
    fun logDataLogsInBothForms() {
        // The plain function and the String extension log under the same tag, and their messages
        // come back in call order.
        logData("first", "Tag1")
        "second".logData("Tag1")
        assertEquals(listOf("first", "second"), ShadowLog.getLogsForTag("Tag1").map { it.msg })
    }

    @Test
    fun readFileAnswersADocumentsText() {
        val file = File(app.filesDir, "note.txt").apply { writeText("hello\nworld") }
        // The newline survives, so the whole text is returned unchanged.
        assertEquals("hello\nworld", FileUtils.readFile(app, Uri.fromFile(file)))
    }

    @Test
    fun callTypeEntries() {
        assertEquals(listOf("INCOMING", "OUTGOING", "INCOMING_CALL_ENDED", "OUTGOING_CALL_ENDED"), CallType.getEntries().map { it.toString() })
        // Identity, not equality, is checked, so getEntries must return the same list instance on
        // every call.
        assertTrue(CallType.getEntries() === CallType.getEntries())
    }
}
