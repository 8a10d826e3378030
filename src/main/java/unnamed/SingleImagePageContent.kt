package unnamed

/**
 * Three integer ids for a page's image, title and subtitle.
 */
data class SingleImagePageContent(
    val imageId: Int,
    val titleId: Int,
    val subtitleId: Int,
)
