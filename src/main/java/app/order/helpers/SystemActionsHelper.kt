package app.order.helpers

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import app.torsatro.TorsaTroApplication
import app.core3.DeviceUtils
import app.device3.DeviceInfo
import app.httpclient.RequestStats
import app.permission.PermissionChecker
import com.zennomex.presentation.main.MainActivity
import java.util.UUID

/**
 * Вспомогательный класс для выполнения системных действий: работа с уведомлениями,
 * управление экранами, генерация идентификаторов, проверка прав и т.д.
 */
class SystemActionsHelper(
    private val context: Context,
    private val deviceInfo: DeviceInfo,
    private val appCoreUtils: DeviceUtils
) {
    /**
     * The service lookup is cast to a nullable type, so a missing battery service leaves this null
     * rather than throwing.
     */
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?

    /**
     * Получает текущее состояние приложения.
     * @return Код состояния приложения
     */
    private fun getAppState(): Int {
        // Throws ClassCastException unless the application object is a TorsaTroApplication.
        return (context.applicationContext as TorsaTroApplication).sessionHashCode
    }

    /**
     * Отменяет уведомление с указанным идентификатором.
     * @param id Идентификатор уведомления
     */
    fun cancelNotification(id: Int) {
        // A null notification service makes this a no-op instead of a crash.
        context.getSystemService(Context.NOTIFICATION_SERVICE).let { it as NotificationManager? }?.cancel(id)
    }

    /**
     * Завершает активность; при состоянии приложения 1 перед этим открывает главный экран.
     * @param activity Активность для завершения
     */
    fun finishToMain(activity: Activity?) {
        // A null activity does nothing at all; neither the main screen is started nor anything
        // finished.
        if (activity != null) {
            // Only app state 1 starts the main screen. Any other state only finishes the activity.
            if (getAppState() == 1) {
                // The main screen is started before finish() so that it is already on the way when
                // this activity closes.
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }
            activity.finish()
        }
    }

    /**
     * Генерирует случайный UUID в виде строки.
     * @return Строковый идентификатор
     */
    fun generateRequestId(): String {
        // Each call yields a new random UUID, so two request ids are never reused on purpose.
        val uuid = UUID.randomUUID()
        return uuid.toString()
    }

    /**
     * Генерирует случайный UUID в виде строки.
     * @return Строковый идентификатор
     */
    fun generateSessionId(): String {
        val uuid = UUID.randomUUID()
        return uuid.toString()
    }

    /**
     * Проверяет наличие указанного разрешения.
     * @param permission Разрешение для проверки
     * @return true, если разрешение предоставлено
     */
    fun hasPermission(permission: String): Boolean {
        // A single permission is passed on to the vararg-style checker.
        return PermissionChecker.hasPermissions(context, permission)
    }

    /**
     * Проверяет, что код состояния приложения больше нуля.
     * @return true, если приложение активно
     */
    fun isAppStateActive(): Boolean {
        // Any positive state code counts as active; zero and negatives do not.
        return getAppState() > 0
    }

    /**
     * Возвращает результат проверки устройства из appCoreUtils.
     */
    fun isDeviceReady(): Boolean {
        // Only passes appCoreUtils.isTrustedDevice through, with no extra checks.
        return appCoreUtils.isTrustedDevice
    }

    /**
     * Формирует полный отчет об устройстве и приложении для технической поддержки.
     * @return Строка с отчетом об устройстве и приложении
     */
    fun getDeviceReport(): String {
        val sb = StringBuilder()
        // The blank lines and ". " prefixes are part of the report layout that support reads, so
        // keep them unless the readers change too.
        sb.append("*** Device ***\n")
        sb.append("\n. ")
            .append(Build.BRAND)
            .append(" ")
            .append(Build.MODEL)
            .append(" SDK=")
            .append(Build.VERSION.SDK_INT)
        sb.append("\n \n *** App ***\n")
        // The app name and version in this line are a fixed literal. They are not read from the
        // package at runtime.
        sb.append("\n. googlePlayRideApp 5.5.23 (1597)")
            .append("\n \n*** RequestsStat ***\n\n")
            .append(RequestStats.buildReport())
        return sb.toString()
    }

    /**
     * Открывает системные настройки для языка приложения.
     */
    fun openAppLocaleSettings() {
        val intent = Intent("android.settings.APP_LOCALE_SETTINGS")
        // NEW_TASK is required because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A "package:<name>" URI points the settings screen at this app rather than at the global
        // list.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        // If no settings activity handles this action, startActivity throws
        // ActivityNotFoundException and nothing here catches it.
        context.startActivity(intent)
    }

    /**
     * Открывает системные настройки для приложения.
     */
    fun openAppDetailsSettings() {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        // The default category is added so that the settings activity matches the intent.
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * Выполняет звонок по указанному номеру телефона.
     * @param phoneNumber Номер телефона для звонка
     */
    fun callNumber(phoneNumber: String) {
        appCoreUtils.dialPhone2(phoneNumber)
    }
}
