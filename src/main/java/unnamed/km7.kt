/*
 * Describes this app's processes as xc0-built values: companion a keeps running processes with the
 * app's uid, recording name, pid, importance and whether the name equals
 * applicationInfo.processName; b returns the entry matching the current pid, or builds one from
 * the platform process name with c 0 and d false.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

class km7 {

    fun b(context: Context): be2.f.d.a.c {
        val pid = Process.myPid()
        return a(context)?.firstOrNull { processInfo -> processInfo.b() == pid }
            ?: run {
                // Levels above TIRAMISU use Process.myProcessName; TIRAMISU and below use
                // Application.getProcessName, with null becoming an empty string.
                val name =
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU)
                        Process.myProcessName()
                    else
                        Application.getProcessName() ?: ""
                xc0.a().apply {
                    a = name
                    b = pid
                    // e gains bit 1 after a and b, then bits 2 and 4 after c and d, as in a.
                    e = (e.toInt() or 1).toByte()
                    c = 0
                    d = false
                    e = (e.toInt() or 2 or 4).toByte()
                }.a()
            }
    }

    companion object {
        @JvmField
        val a = km7()

        /** Details of every running process that belongs to this application's uid. */
        @JvmStatic
        fun a(context: Context): ArrayList<be2.f.d.a.c>? {
            val uid = context.applicationInfo.uid
            val thisProcess = context.applicationInfo.processName

            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val processes = activityManager?.runningAppProcesses ?: emptyList()

            return processes.filterNotNull()
                .filter { it.uid == uid }
                .mapTo(ArrayList()) { processInfo ->
                    xc0.a().apply {
                        val name = processInfo.processName
                        // This return leaves a itself through the inline lambdas, so one nameless
                        // process makes the whole result null and sends b to its fallback.
                        if (name == null) {
                            ta1.e("Null processName")
                            return null
                        }
                        a = name
                        b = processInfo.pid
                        e = (e.toInt() or 1).toByte()
                        c = processInfo.importance
                        e = (e.toInt() or 2).toByte()
                        d = name == thisProcess
                        e = (e.toInt() or 4).toByte()
                    }.a()
                }
        }
    }
}
