package map.dgis.adapter

import android.content.Context
import android.graphics.Color
import org.json.JSONException
import org.json.JSONObject

/**
 * Метаданные для файла стиля карты виде json-файла.
 *
 * Используется для загрузки и парсинга метаданной о стиле карты.
 */
class MapStyleMeta(
    /** Путь в assets к файлу стиля с расширением `.2gis` */
    val styleAssetPath: String,
    /** Название темы */
    val themeName: String,
    /**
     * Цвет фона карты, null если не задан.
     *
     * Формат: строка, которую принимает [Color.parseColor], например, #RRGGBB или #AARRGGBB.
     */
    val backgroundColor: Int?,
) {

    /**
     * Equality and hashCode use the same three fields, so equal metas always hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapStyleMeta) return false
        if (styleAssetPath != other.styleAssetPath) return false
        if (themeName != other.themeName) return false
        if (backgroundColor != other.backgroundColor) return false
        return true
    }

    override fun hashCode(): Int {
        var result = styleAssetPath.hashCode()
        result = 31 * result + themeName.hashCode()
        // A missing background color contributes 0 to the hash.
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "DgisAssetMapStyleMeta(" +
            "styleAssetPath=$styleAssetPath, " +
            "themeName=$themeName, " +
            "backgroundColor=$backgroundColor)"

    companion object {

        /** Получение метаданных из сырого json-ресурса. */
        @Throws(JSONException::class)
        fun loadFromRawResource(context: Context, styleResId: Int): MapStyleMeta {
            // The stream is closed by use even if reading fails.
            val data = context.resources.openRawResource(styleResId)
                .bufferedReader()
                .use { it.readText() }
            return parse(data)
        }

        /** Парсинг метаданных из json, представленного в виде строки. */
        @Throws(JSONException::class)
        fun parse(json: String): MapStyleMeta {
            val obj = JSONObject(json)

            val styleAssetPath = obj.getString("style_asset_path")
            // A blank path such as "  " is rejected before the extension check.
            if (styleAssetPath.isBlank()) {
                throw JSONException("Style asset path shouldn't be empty")
            }
            // Only the text after the last dot counts and it must be exactly "2gis", so
            // "styles/day.2gis" passes and a path without a dot yields "" and fails.
            if (styleAssetPath.substringAfterLast(".", "") != "2gis") {
                throw JSONException("Extension of file in style asset path should be .2gis")
            }

            val themeName = obj.getString("theme_name")
            if (themeName.isBlank()) {
                throw JSONException("Theme name shouldn't be empty")
            }

            // An absent key yields an empty string, which leaves the color null instead of
            // failing.
            val backgroundColorOpt = obj.optString("background_color")
            val backgroundColor = if (backgroundColorOpt.length > 0) {
                // Any parse failure is rethrown as JSONException, so callers handle one exception
                // type for every bad field.
                try {
                    Color.parseColor(backgroundColorOpt)
                } catch (e: Exception) {
                    throw JSONException("Invalid background color: $backgroundColorOpt")
                }
            } else null

            return MapStyleMeta(styleAssetPath, themeName, backgroundColor)
        }
    }
}
