package com.dravazo.neodove.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlin.system.exitProcess

/**
 * This method is used to restart the application
 *
 */
fun Context.appRestarter() {
    val pm = packageManager
    val intent = pm.getLaunchIntentForPackage(packageName)
    val mainIntent = Intent.makeRestartActivityTask(intent!!.component)
    startActivity(mainIntent)
    exitProcess(0)
}

/**
 * callNumber makes a call using the default phone app
 *
 * @param nativeAppScheme Phone call scheme
 * @param number Extra data passed along with the call intent
 *
 * @return true if the call intent was started otherwise false
 */
fun Context.callNumber(nativeAppScheme: String?, number: String?): Boolean {
    "callNumber $nativeAppScheme $number".logData()
    "callNumber action ${if (isTelephonyEnabled()) Intent.ACTION_CALL else Intent.ACTION_VIEW}".logData()
    return try {
        Intent(
            if (isTelephonyEnabled()) Intent.ACTION_CALL else Intent.ACTION_VIEW
        ).apply {
            data = Uri.parse(nativeAppScheme)
            putExtra("extraData", number)
            startActivity(this)
        }
        true
    } catch (e: Exception) {
        "error: ${e.message}".logData()
        false
    }
}

/**
 * dialNumber dial a number insert to dialer default phone app
 *
 * @param nativeAppScheme Phone call scheme
 *
 * @return true if dial was successful otherwise false
 */
fun Context.dialNumber(nativeAppScheme: String?): Boolean {


    return try {

        Intent(

            Intent.ACTION_DIAL
        ).apply {
            data = Uri.parse(nativeAppScheme)

            startActivity(this)
        }
        true
    } catch (e: Exception) {
        "error: ${e.message}".logData()
        false
    }
}


/**
 * getTelecomManager get Telecom service
 *
 * @return Telecom service
 */
fun Context.getTelecomManager() =
    getSystemService(Context.TELECOM_SERVICE) as TelecomManager




/**
 * isAppInstalled check if an app with the given package name is installed
 *
 * @return  true if app is installed otherwise  false
 */
fun Context.isAppInstalled(packageName: String): Boolean {
    return try {
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * isCallActive Detect if there is an ongoing call active
 *
 * @return true if a call is active otherwise false
 */
fun Context.isCallActive(): Boolean {
    return try {
        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (manager.mode == AudioManager.MODE_IN_CALL) {
            true
        } else false
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * isDefaultDialer Detect if NeoDialer is the default dialer
 *
 * @return true default dialer otherwise false
 */
@RequiresApi(Build.VERSION_CODES.M)
fun Context.isDefaultDialer(): Boolean {
    return try {

        return getTelecomManager().defaultDialerPackage == "com.neodove.neodialer"
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * isIgnoringBatteryOptimization check ignoring battery optimizations status
 *
 * @return  Boolean app runs in background is not restricted
 */
@RequiresApi(Build.VERSION_CODES.M)
fun Context.isIgnoringBatteryOptimization(): Boolean {
    "SDK VersionL: ${Build.VERSION.SDK_INT}".logData(tag = "isIgnoringBatteryOptimization")
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        try {
            val pm =
                getSystemService(Context.POWER_SERVICE) as PowerManager
            return pm.isIgnoringBatteryOptimizations(applicationContext.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return true
}

/**
 * isTelephonyEnabled Check if device is has telephony features
 *
 * @return Has telephony feature returns true otherwise false
 */
fun Context.isTelephonyEnabled(): Boolean {
    val telephonyManager: TelephonyManager =
        this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager;

    return telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_NONE;
}



fun Activity.permissionStatus(): Int {
    val permission = Manifest.permission.CALL_PHONE

    val result = ContextCompat.checkSelfPermission(this, permission)

    // If permission is not granted
    if (result == PackageManager.PERMISSION_DENIED) {
        // If the user has denied the permission before
        return if (ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.CALL_PHONE)) {
            0
        }
        else {

            // Never asked before or denied permanently
            -1
        }
    }
    // If permission is granted
    return 1
}
