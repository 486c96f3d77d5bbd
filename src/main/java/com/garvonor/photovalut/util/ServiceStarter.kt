package com.garvonor.photovalut.util

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object ServiceStarter {

    // A foreground start: the started service calls startForeground in onStartCommand.
    @JvmStatic
    fun start(context: Context, intent: Intent) {
        ContextCompat.startForegroundService(context, intent)
    }

    @JvmStatic
    fun hostOf(fragment: Fragment): AppCompatActivity = fragment.requireActivity() as AppCompatActivity
}
