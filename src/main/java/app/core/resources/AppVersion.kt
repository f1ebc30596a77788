package app.core.resources
import timber.log.Timber

object AppVersion {

    /**
     * Compare two dot-separated versions. Examples:
     * - compareVersions("5.7.4", "5.5.0") returns 1 (first is newer than second)
     * - compareVersions("5.7.4", "5.7.4") returns 0 (both versions are the same)
     * - compareVersions("5.5.0", "5.7.4") returns -1 (first is older than second)
     */
    @Throws(NumberFormatException::class, IndexOutOfBoundsException::class)
    fun compareVersions(firstVersionName: String, secondVersionName: String): Int {
        val firstSplitVersion = firstVersionName.split(".")
        val secondSplitVersion = secondVersionName.split(".")
        var result = 0
        var i = 0
        // Parts compare numerically left to right, so "5.10" is newer than "5.9". With unequal
        // part counts, a part missing from the shorter list counts as 0.
        val maxLength = maxOf(firstSplitVersion.size, secondSplitVersion.size)
        while (i < maxLength) {
            val first = firstSplitVersion.getOrNull(i)?.toInt() ?: 0
            val second = secondSplitVersion.getOrNull(i)?.toInt() ?: 0
            if (first > second) {
                result = 1
                break
            } else if (first < second) {
                result = -1
                break
            }
            i++
        }
        return result
    }

    fun getVersionName(addBuildType: Boolean = false) =
        if (BuildFlavor.isDebugBuild() && addBuildType) "5.5.23 (1625) release" else "5.5.23 (1625)"

    fun isOlderThan(lastAppVersion: String?): Boolean {
        return if (lastAppVersion.isNullOrEmpty()) {
            false
        } else
            try {
                // True when the given version is newer than this build's. Unparsable input is
                // logged and gives false.
                compareVersions("5.5.23", lastAppVersion) < 0
            } catch (e: Exception) {
                Timber.e(e)
                false
            }
    }
}
