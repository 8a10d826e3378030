package unnamed

/** Where the archive's documents come from; the archive reads them through ArchiveLoader. */
interface ArchiveDataSource
