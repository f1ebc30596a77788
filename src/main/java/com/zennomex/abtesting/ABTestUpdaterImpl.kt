package com.zennomex.abtesting

import android.content.Context
import android.content.SharedPreferences

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

import java.util.concurrent.TimeUnit

/**
 * Реализация интерфейса [ABTestUpdater]. Хранит параметры в двух различных файлах [SharedPreferences],
 * один из которых используется для получения данных, а второй - для обновления данных.
 *
 * При загрузке параметров с сервера они сохранятся в SharedPreferences для загружаемых параметров.
 * При вызове метода [activateParams] загруженные параметры активируются - из файла
 * для загрузки параметров они переносятся в файл, из которого осуществляются чтение значений.
 *
 */
class ABTestUpdaterImpl(context: Context, config: ABTestConfig) : ABTestImpl(context), ABTestUpdater {

    /**
     * Both start as already disposed so the first applyConfig or forceUpdateParams can call
     * dispose() without a null check.
     */
    private var updateDisposable: Disposable = Disposables.disposed()
    private var forceUpdateDisposable: Disposable = Disposables.disposed()
    private lateinit var paramsConfig: Map<String, ParamInfo>
    private lateinit var updater: ParamUpdater

    /**
     * Config must be applied before activation, since activateParams relies on paramsConfig and
     * updater being initialized; activation here also publishes values stored by an earlier run.
     */
    init {
        applyConfig(config)
        activateParams()
    }

    override fun forceUpdateParams(activate: Boolean, retries: Int, callback: UpdateParamsCallback?) {
        // A new forced update cancels the previous one, which fires the previous callback's
        // onCancel.
        forceUpdateDisposable.dispose()
        forceUpdateDisposable = updater.updateParams()
            .retry(retries.toLong())
            .doOnDispose { callback?.onCancel() }
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    applyParamUpdates(it)
                    if (activate) activateParams()
                    callback?.onSuccess()
                },
                {
                    Timber.e(it)
                    callback?.onError(it)
                }
            )
    }

    override fun applyConfig(config: ABTestConfig) {
        updateDisposable.dispose()
        paramsConfig = config.params
        updater = config.updater
        if (config.updatePeriod > 0) {
            // The interval repeats the update once per period;
            // applying a new config cancels it first.
            updateDisposable = Observable.interval(config.updatePeriod, TimeUnit.SECONDS)
                .flatMap { updater.updateParams().toObservable() }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    ::applyParamUpdates,
                    Timber::e
                )
        }
    }

    /**
     * Передает значения параметров в SharedPreferences, используемые для хранения обновляемых данных.
     * Если параметр имеет актуальный режим обновления параметра, то он будет сохранен в SharedPreferences
     * текущих значений параметров.
     *
     * @param updatedParams актуальные параметры теста
     */
    @Synchronized
    internal fun applyParamUpdates(updatedParams: Map<String, Any>) {
        // Clearing first drops stale pending keys that the new update no longer contains; values
        // already activated in the current preferences stay.
        getUpdatedSharedPreferences().edit().clear().apply()
        updatedParams.forEach { (key, value) ->
            applyParamUpdate(key, value)
        }
    }

    private fun applyParamUpdate(key: String, value: Any) {
        val info = paramsConfig[key]
        // A key missing from paramsConfig has a null info, so it falls back to the pending
        // preferences and waits for activateParams.
        val sharedPreferences = if (info?.updateStrategy == UpdateStrategy.ON_RECEIVE) {
            getCurrentSharedPreferences()
        } else {
            getUpdatedSharedPreferences()
        }
        putTypedValueToSharedPreferences(sharedPreferences, key, value)
    }

    /**
     * Сохраняет в [preferences] значение [value] и имя его класса.
     *
     * @param key ключ сохраняемого параметра
     * @param value значение, которое сохраняется в SharedPreferences
     */
    private fun putTypedValueToSharedPreferences(
        preferences: SharedPreferences,
        key: String,
        value: Any
    ): SharedPreferences.Editor {
        return preferences.edit().apply {
            // The class name is written without applying so both entries go out in the single
            // apply below on the same editor.
            putToSharedPreferencesEditor(this, getValueClassKey(key), value.javaClass.name, false)
            putToSharedPreferencesEditor(this, getValueKey(key), value, true)
        }
    }

    /**
     * Осуществляет поиск метода "put" для сохранения конкретного типа параметра
     *
     * @param editor редактор [SharedPreferences]
     * @param key ключ сохраняемого значения параметра
     * @param value значение параметра
     * @param applyChanges следует ли сразу же сохранить изменения значений
     *
     * @return SharedPreferences.Editor с обновленным значением
     */
    private fun putToSharedPreferencesEditor(
        editor: SharedPreferences.Editor,
        key: String,
        value: Any,
        applyChanges: Boolean = true
    ): SharedPreferences.Editor = editor.apply {
        // Values of other types are silently skipped, which is why put checks
        // SUPPORTED_VALUE_CLASSES first.
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            // Double хранится в виде битового представления Long
            is Double -> putLong(key, value.toBits())
            is String -> putString(key, value)
        }
        if (applyChanges) apply()
    }

    @Synchronized
    override fun activateParams() {
        getCurrentSharedPreferences().edit()
            .apply {
                // Each stored class-name key is copied too, as a String, so readers still find the
                // original type; Double arrives here already as its Long bits and is copied
                // unchanged.
                getUpdatedSharedPreferences().all.forEach { (key, value) ->
                    putToSharedPreferencesEditor(this, key, value as Any, false)
                }
            }
            .apply()
    }

    /**
     * Rejects unsupported types up front, because putToSharedPreferencesEditor would otherwise
     * store only the class name.
     */
    internal fun put(key: String, value: Any) {
        if (value::class !in SUPPORTED_VALUE_CLASSES) {
            throw IllegalArgumentException("Storing values of class ${value.javaClass} not supported")
        }
        applyParamUpdate(key, value)
    }
}
