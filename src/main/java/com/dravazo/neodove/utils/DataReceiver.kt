/*
 * Receives a broadcast, reads its "userId" string extra and stores it as "flutter.neouser" in the
 * FlutterSharedPreferences file. That "flutter." prefix is the key format the Flutter
 * shared_preferences plugin reads.
 */
package com.dravazo.neodove.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class DataReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.e("DataReceiver","event received $intent")
        "event received ${intent?.extras.toString()}".logData()
        intent?.let {
            val userId = intent.getStringExtra("userId")
            "has userId $userId".logData()
            context?.let {
                try {

                    val sharedPref =
                        it.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    // apply() writes asynchronously. A null userId makes putString remove the key
                    // instead of storing a value.
                    sharedPref.edit()
                        .putString("flutter.neouser", userId).apply()

                    "$userId is saved into db".logData()
                } catch (e:Exception){
                    e.printStackTrace()
                }



            }


        }
    }
}
