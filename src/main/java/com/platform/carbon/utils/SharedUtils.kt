/*
 * Static helpers around one private SharedPreferences file that store and query boolean flags;
 * init must run before any other call, because the lateinit sp throws if read before it is set.
 */
package com.platform.carbon.utils

import android.content.Context
import android.content.SharedPreferences

class SharedUtils {
    companion object {
        lateinit var sp: SharedPreferences
        const val FILE_NAME = "PerLibrary"

        @JvmStatic
        fun init(context: Context) {
            // The application context is used so the stored reference never holds an Activity.
            sp = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        }

        fun putBoolean(key: String, value: Boolean) {
            sp.edit().putBoolean(key, value).apply()
        }

        fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return sp.getBoolean(key, defaultValue)
        }

        fun contains(key: String): Boolean {
            return sp.contains(key)
        }
    }
}
