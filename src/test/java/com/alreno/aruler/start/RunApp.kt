package com.alreno.aruler.start

import org.junit.runner.JUnitCore
import kotlin.system.exitProcess

/** Start command: `RunApp [script-file]`; without a file the steps come from -Dapp.script or standard input. */
object RunApp {
    @JvmStatic fun main(args: Array<String>) {
        args.firstOrNull()?.let { System.setProperty("app.scriptFile", it) }
        // The device has a depth camera (ShadowDepthCameraManager) unless started with -Ddepth.camera=false.
        if (System.getProperty("depth.camera") == null) System.setProperty("depth.camera", "true")
        val result = JUnitCore.runClasses(AppSession::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
