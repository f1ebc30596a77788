/*
 * Compares dotted version strings numerically, reports this build's version name, and checks
 * whether a given version is newer than this build.
 */
package app.core3

import logging.Logger2

object VersionUtils {
    @Throws(NumberFormatException::class, IndexOutOfBoundsException::class)
    fun compareVersions(firstVersionName: String, secondVersionName: String): Int {
        val firstVersionNameParts = firstVersionName.split(".")
        val secondVersionNameParts = secondVersionName.split(".")
        val length = maxOf(firstVersionNameParts.size, secondVersionNameParts.size)

        // Loops up to the longer list of parts; a missing part counts as 0.
        for (i in 0 until length) {
            // Parts are compared as integers, so "1.10" vs "1.9.5" gives 1 at the second part.
            // "2.0" vs "2" gives 0. A non-numeric part throws NumberFormatException.
            val firstVersion = firstVersionNameParts.getOrNull(i)?.let { Integer.parseInt(it) } ?: 0
            val secondVersion = secondVersionNameParts.getOrNull(i)?.let { Integer.parseInt(it) } ?: 0

            if (firstVersion > secondVersion)
                return 1
            if (firstVersion < secondVersion)
                return -1
        }

        return 0
    }

    fun getVersionName(addBuildType: Boolean = false): String {
        // The build-type suffix appears only when isDebugMode is true and addBuildType is set.
        return if (FeatureFlags.isDebugMode && addBuildType) {
            "5.5.23 (1597) release"
        } else {
            "5.5.23 (1597)"
        }
    }

    fun isOutdated(lastAppVersion: String?): Boolean {
        // Null or empty input is never treated as outdated.
        if (lastAppVersion.isNullOrEmpty()) {
            return false
        }

        val versionName = "5.5.23"

        return try {
            // True only when this build is lower, for example "5.6" gives -1 and so true. A parse
            // failure is logged and gives false.
            val versionCompareResult = compareVersions(versionName, lastAppVersion)
            versionCompareResult < 0
        } catch (ex: Exception) {
            Logger2.logException(ex)
            false
        }
    }
}
