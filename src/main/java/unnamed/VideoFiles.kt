package unnamed

/** Where a recording is kept until it is saved. */
object VideoFiles {
    @JvmStatic
    fun tempVideoPath(): String = AppStorage.tempVideoPath ?: (AppStorage.tempDir + "video.mp4")
}
