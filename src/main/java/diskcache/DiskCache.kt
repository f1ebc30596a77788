/*
 * Stores files in one directory under their keys and keeps the total size within maxSize. put
 * moves a file in by copying it and deleting the source, then trims by deleting the least recently
 * modified files first. Each instance method locks on the cache. open creates the directory before
 * construction.
 */
package diskcache

import java.io.File

/**
 * A directory of files by key, at most [maxSize] bytes in all: a put beyond that drops the files
 * used longest ago.
 */
class DiskCache private constructor(private val directory: File, private val maxSize: Long) {

    @Synchronized
    fun put(key: String, file: File): File? {
        val target = File(directory, key)
        file.copyTo(target, overwrite = true)
        file.delete()
        // If the new file alone exceeds maxSize, trim deletes it as well, and put then returns
        // null from get.
        trim()
        return get(key)
    }

    @Synchronized
    fun get(key: String): File? = File(directory, key).takeIf { it.isFile }

    @Synchronized
    fun remove(key: String) {
        File(directory, key).delete()
    }

    @Synchronized
    fun clear() {
        directory.listFiles()?.forEach { it.delete() }
    }

    private fun trim() {
        // Eviction follows last-modified time, which get does not change. Example: with maxSize
        // 100 and files of 40, 30 and 50 bytes, oldest first, the total is 120, so the 40-byte
        // file goes, leaving 80.
        val files = directory.listFiles()?.sortedBy { it.lastModified() } ?: return
        var size = files.sumOf { it.length() }
        for (file in files) {
            if (size <= maxSize) break
            size -= file.length()
            file.delete()
        }
    }

    companion object {
        fun open(directory: File, maxSize: Long): DiskCache {
            directory.mkdirs()
            require(directory.isDirectory) { "not a directory: $directory" }
            return DiskCache(directory, maxSize)
        }
    }
}
