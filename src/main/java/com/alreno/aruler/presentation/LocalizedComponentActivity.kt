/*
 * Base activity that hands the system-supplied context to LocaleWrapper before attaching it.
 */
package com.alreno.aruler.presentation

import android.content.Context
import androidx.activity.ComponentActivity
import unnamed.LocaleWrapper

abstract class LocalizedComponentActivity : ComponentActivity() {

    /**
     * Being final keeps subclasses from replacing the locale wrapping.
     */
    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase))
    }
}
