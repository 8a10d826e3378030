package extensions

import android.app.Activity

/** Neither finishing nor destroyed. */
val Activity.isAlive: Boolean get() = !isFinishing && !isDestroyed
