/*
 * Provides app-wide helpers for a private preferences file and error-level logging, plus three
 * sync senders and one stop sender that fire explicit broadcasts at com.neodove.neodialer's
 * DataBroadcastReceiver. All four senders use the action "com.neodove.neodialer.sync" and set
 * FLAG_INCLUDE_STOPPED_PACKAGES so the receiver is reached even when that app is stopped. The
 * integer "type" extra tells the receiver which message it is: 1 for a new dispose, 2 for call
 * metadata, 3 to stop tracking and 5 to sync the user ID.
 */
package com.dravazo.neodove.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import org.json.JSONObject

/**
 * Every call opens the same "NeoDovePref" file, so values written through one context are seen by
 * all callers in the app.
 */
fun Context.getSharedPref(): SharedPreferences {
    return this.getSharedPreferences("NeoDovePref", Context.MODE_PRIVATE)
}

/**
 * Logs at error level for every message, so these lines show even under strict log filters.
 */
fun String.logData(tag: String = "Neodove Native") {
    Log.e(tag, this)
}

/**
 * The extension above and this function would both compile to logData(String, String) on the JVM,
 * so the distinct JVM name avoids a signature clash.
 */
@JvmName("logMessage")
fun logData(message: String, tag: String = "Neodove Native") = message.logData(tag)


/**
 * Unlike the sync senders, this adds no category and has no try/catch, so a failing sendBroadcast
 * propagates to the caller.
 */
fun Context.stopSupportTracking() {
    val fIntent = Intent()
    fIntent.action = "com.neodove.neodialer.sync"
    fIntent.putExtra("KeyName", "code1id")
    fIntent.putExtra("type", 3)
    fIntent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
    fIntent.component =
        ComponentName("com.neodove.neodialer", "com.neodove.neodialer.receivers.DataBroadcastReceiver")
    sendBroadcast(fIntent)
}


/**
 * Malformed JSON throws inside the try and is only printed, so nothing is sent. Missing keys
 * become empty strings through optString.
 */
fun Context.syncCallMetaData(json: String?) {
    try {
        val obj = JSONObject(json)
        Log.e("obj", "syncCallMetaData $obj")
        val fIntent = Intent()
        fIntent.action = "com.neodove.neodialer.sync"
        fIntent.addCategory("android.intent.category.DEFAULT")
        fIntent.putExtra("disposition_number", obj.optString("disposition_number"))
        fIntent.putExtra("lead_id", obj.optString("lead_id"))
        fIntent.putExtra("campaign_id", obj.optString("campaign_id"))
        fIntent.putExtra("userid", obj.optString("userid"))
        fIntent.putExtra("orgid", obj.optString("orgid"))
        // The JSON key "contact_id" is sent under the extra name "contactid".
        fIntent.putExtra("contactid", obj.optString("contact_id"))
        fIntent.putExtra("dispose_id", obj.optString("dispose_id"))
        fIntent.putExtra("new_dispose_id", obj.optString("new_dispose_id"))
        fIntent.putExtra("type", 2)
        Log.e("syncCallMetaData", "Fired Data $obj")
        fIntent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        fIntent.component =
            ComponentName("com.neodove.neodialer", "com.neodove.neodialer.receivers.DataBroadcastReceiver")
        sendBroadcast(fIntent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}



/**
 * Carries no payload; only type 5 tells the receiver to sync the user ID.
 */
fun Context.syncNeoDialerUserID() {
    Log.e("obj", "syncNeoDialerUserID ")
    try {
        val fIntent = Intent()
        fIntent.action = "com.neodove.neodialer.sync"
        fIntent.addCategory("android.intent.category.DEFAULT")
        fIntent.putExtra("type", 5)
        Log.e("syncNeoDialerUserID", "Fired Data ")
        fIntent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        fIntent.component =
            ComponentName("com.neodove.neodialer", "com.neodove.neodialer.receivers.DataBroadcastReceiver")
        sendBroadcast(fIntent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
/**
 * Sends the same fields as syncCallMetaData except campaign_id and contactid, tagged type 1.
 */
fun Context.syncNewDispose(json: String?) {
    try {
        val obj = JSONObject(json)
        Log.e("obj", "syncNewDispose $obj")
        val fIntent = Intent()
        fIntent.action = "com.neodove.neodialer.sync"
        fIntent.addCategory("android.intent.category.DEFAULT")
        fIntent.putExtra("disposition_number", obj.optString("disposition_number"))
        fIntent.putExtra("lead_id", obj.optString("lead_id"))
        fIntent.putExtra("userid", obj.optString("userid"))
        fIntent.putExtra("orgid", obj.optString("orgid"))
        fIntent.putExtra("dispose_id", obj.optString("dispose_id"))
        fIntent.putExtra("new_dispose_id", obj.optString("new_dispose_id"))
        fIntent.putExtra("type", 1)
        Log.e("syncNewDispose", "Fired Data $obj")
        fIntent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        fIntent.component =
            ComponentName("com.neodove.neodialer", "com.neodove.neodialer.receivers.DataBroadcastReceiver")
        sendBroadcast(fIntent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
