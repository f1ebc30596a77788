package app.phone

import android.app.Activity
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * Базовый класс для запроса номера телефона
 *
 * @property fragmentRef ссылка на фрагмент
 * @property activityRef ссылка на активити
 */
abstract class BasePhoneNumberRequest(
    fragment: Fragment,
    callback: PhoneNumberCallback
) {

    /**
     * Ключ запроса
     */
    protected val key: String = "IdentityPhoneNumber"
    /**
     * The fragment is held weakly, so a pending request does not keep it alive, and get() returns
     * null once it is collected.
     */
    private val fragmentRef: WeakReference<Fragment>? = WeakReference(fragment)
    private val activityRef: WeakReference<Activity>? = null

    /**
     * Возвращает [Activity]
     */
    protected fun getActivity(): Activity? {
        // Сначала пробуем взять Activity по прямой ссылке
        if (activityRef != null) {
            val activity = activityRef.get()
            if (activity != null) {
                return activity
            }
        }
        // Иначе получаем Activity из фрагмента
        if (fragmentRef != null) {
            val activity = fragmentRef.get()
            if (activity != null) {
                // The fragment's activity is null while it is not attached, so a live fragment can
                // still yield null here.
                return activity.activity
            } else {
                // Ссылка на фрагмент уже очищена
                return null
            }
        }
        return null
    }

    /**
     * Выполнить запрос
     */
    abstract fun execute()
}
