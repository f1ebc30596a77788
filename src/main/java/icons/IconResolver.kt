package icons

import android.content.res.Resources

/**
 * Checks the icon id of an in-app notification before it is shown. Notifications are Parcelable and
 * can outlive the build that made them, so an id may no longer name a drawable: such an id, 0 and
 * null give null (the icon view is then hidden).
 */
class IconResolver(private val resources: Resources) {

    fun resolve(icon: Int?): Int? {
        if (icon == null || icon == 0) return null
        return try {
            icon.takeIf { resources.getResourceTypeName(it) in ICON_TYPES }
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    fun getIconResId(icon: Int?): Int? = resolve(icon)

    private companion object {
        val ICON_TYPES = setOf("drawable", "mipmap")
    }
}
