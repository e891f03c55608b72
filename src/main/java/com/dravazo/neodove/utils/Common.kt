package com.dravazo.neodove.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telecom.TelecomManager
import androidx.core.app.NotificationCompat
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

fun getDeviceInfo(context: Context): Map<String, Any> {
    val deviceInfo = mutableMapOf<String, Any>()

    try {
        // Device information
        deviceInfo["manufacturer"] = Build.MANUFACTURER
        deviceInfo["brand"] = Build.BRAND
        deviceInfo["model"] = Build.MODEL

        deviceInfo["os_version"] = Build.VERSION.RELEASE
        deviceInfo["sdk_version"] = Build.VERSION.SDK_INT.toString()

        // Dialer information
        val dialerInfo = getDialerInformation(context)
        deviceInfo["system_dialer"] = dialerInfo["system_dialer"] ?: "Unknown"
        deviceInfo["default_dialer"] = dialerInfo["default_dialer"] ?: "Unknown"

        // Settings information
        deviceInfo["is_automatic_date_time_enabled"] =
            Settings.Global.getInt(context.contentResolver, Settings.Global.AUTO_TIME, 0) == 1


        // Get device timezone
        val timezone = TimeZone.getDefault()
        deviceInfo["device_timezone"] = timezone.id

        // Get battery percentage
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        deviceInfo["battery_percentage"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        } else {
            null
        } ?: 0

        // Check if power saving mode is enabled
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        deviceInfo["is_power_saving_mode_enabled"] = powerManager.isPowerSaveMode

        // Check if battery usage is unrestricted (ignoring battery optimizations)
        deviceInfo["is_battery_usage_unrestricted"] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            powerManager.isIgnoringBatteryOptimizations(context.packageName)
        } else {
            false
        }
        
    } catch (e: Exception) {
        e.printStackTrace()
        // Put error details in the map
        deviceInfo["error"] = e.message ?: "Unknown error"
        // Optionally include stack trace if needed
        try {
            deviceInfo["error_stack"] = e.stackTraceToString()
        } catch (_: Exception) {
            deviceInfo["error_stack"] = "Unable to get stack trace"
        }
    }

    return deviceInfo
}

/**
 * Get information about the system dialer and default dialer
 */
private fun getDialerInformation(context: Context): Map<String, String> {
    return try {
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager
        val defaultBehavior: Map<String, String> = mutableMapOf("system_dialer" to "Unknown", "default_dialer" to "Unknown")
        // default dialer not available before API 23 (Marshmallow)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val defaultDialer = telecomManager?.defaultDialerPackage

            // system dialer API added in Android 10 (API 29)
            val systemDialer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                telecomManager?.systemDialerPackage ?: "Unknown"
            } else "Unknown"

            mutableMapOf(
                "system_dialer" to systemDialer,
                "default_dialer" to (defaultDialer ?: "Unknown")
            )
        } else {
            defaultBehavior
        }
    } catch (e: Exception) {
        e.printStackTrace()
        mutableMapOf("system_dialer" to "Unknown", "default_dialer" to "Unknown")
    }
}

fun isNeoDialerInstalled(context: Context): Boolean {
    val neoDialerPackageName = "com.neodove.neodialer"
    return try {
        context.packageManager.getPackageInfo(neoDialerPackageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Convert JSONArray to List recursively
 */
fun jsonArrayToList(jsonArray: JSONArray): List<Any> {
    val list = mutableListOf<Any>()
    for (i in 0 until jsonArray.length()) {
        var value = jsonArray.get(i)

        // Recursively handle nested objects and arrays
        value = when (value) {
            is JSONObject -> jsonObjectToMap(value)
            is JSONArray -> jsonArrayToList(value)
            else -> value
        }

        list.add(value)
    }
    return list
}

/**
 * Convert JSONObject to Map<String, Any> recursively
 * Handles nested JSONObjects and JSONArrays
 */
fun jsonObjectToMap(jsonObject: JSONObject): Map<String, Any> {
    val map = mutableMapOf<String, Any>()
    val keys = jsonObject.keys()

    while (keys.hasNext()) {
        val key = keys.next()
        var value = jsonObject.get(key)

        // Recursively handle nested objects and arrays
        value = when (value) {
            is JSONObject -> jsonObjectToMap(value)
            is JSONArray -> jsonArrayToList(value)
            else -> value
        }

        map[key] = value
    }
    return map
}

/**
 * Parse JSON string to Map<String, Any>
 */
fun jsonToMap(jsonString: String): Map<String, Any> {
    val jsonObject = JSONObject(jsonString)
    return jsonObjectToMap(jsonObject)
}

fun removeIndiaCountryCode(number: String): String {
    val trimmedNumber = number.trim()

    return when {
        // Leading 0 → remove it
        trimmedNumber.startsWith("0") -> {
            trimmedNumber.substring(1)
        }

        // +91 → remove first 3 chars (+91)
        trimmedNumber.startsWith("+91") && trimmedNumber.length == 13 -> {
            trimmedNumber.substring(3)
        }

        // Any other leading + → remove only the +
        trimmedNumber.startsWith("+") -> {
            trimmedNumber.substring(1)
        }
        // 91 → remove first 2 chars
        trimmedNumber.startsWith("91") && trimmedNumber.length == 12 -> {
            trimmedNumber.substring(2)
        }

        // Everything else
        else -> trimmedNumber
    }
}


/**
 * Shows a notification with customizable parameters
 * Creates notification channel for Android Oreo (API 26) and above
 *
 * @param title The notification title
 * @param message The notification message
 * @param smallIcon The notification icon resource ID (default: Android system upload icon)
 * @param notificationId Unique ID for the notification (default: 1)
 */
fun showNotification(
    context: Context,
    title: String,
    message: String,
    smallIcon: Int = android.R.drawable.ic_menu_upload,
    notificationId: Int = 1
) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channelId = "ForegroundServiceChannel"
        val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW)
        channel.setShowBadge(false);
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(channel)
    }

    val notification = NotificationCompat.Builder(context, "ForegroundServiceChannel")
        .setSmallIcon(smallIcon)
        .setContentTitle(title)
        .setContentText(message)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .build()

    notificationManager.notify(notificationId, notification)
}
