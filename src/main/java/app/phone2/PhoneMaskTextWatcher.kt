package app.phone2

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.EditText
import app.core.price.InstallSourceResolver
import kotlin.math.min
import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Маска телефона для любого <EditText> + <SelectionNotifier>.
 * Хранит введённые цифры отдельно от текста поля и переформатирует текст по текущему шаблону страны
 * как при добавлении цифр, так и при удалении.
 */
class PhoneMaskTextWatcher<T>(
    private val editText: T,
    maskTextColor: Int
) : TextWatcher, OnSelectionChangedListener where T : EditText, T : SelectionNotifier {

    private var debug = false

    private val logTag = "PhoneMaskTextWatcher"
    private var maskEnabled = true
    private var rawTextListener: ((String) -> Unit)? = null
    private var templateListener: ((template: PhoneTemplateEntity) -> Unit)? = null

    /** Цифры телефона - единственное источник истины. Все операции редактирования работают здесь. */
    private var phoneDigits = ""

    /** Текущий шаблон телефона (страна/формат) */
    private var template: PhoneTemplateEntity = PhoneTemplatesHelper.getDefaultTemplate()

    /** Текст до изменения, сохранённый в [beforeTextChanged], для определения границ дельты */
    private var previousText = ""

    /** Позиция курсора, вычисленная в [onTextChanged], применяется в [afterTextChanged] */
    private var cursorPosition = 0

    /** Флаг: текст изменяется через replace() - подавляет вложенные вызовы TextWatcher */
    private var ignoreAfterChange = false

    /** Флаг: [onTextChanged] уже обработан, подавляет повторный [onTextChanged] */
    private var ignoreOnChange = false

    /** Цвет для span маски в afterTextChanged */
    private val maskSpan = ForegroundColorSpan(maskTextColor)
    private var active: Boolean = true

    /**
     * Both callbacks are registered on construction: text edits update phoneDigits, and selection
     * changes keep the caret within the typed digits.
     */
    init {
        editText.addTextChangedListener(this)
        editText.setOnSelectionChangedListener(this)
        if (debug) {
            Log.d(logTag, "init")
        }
    }

    /**
     * Форматирует телефон по текущему шаблону, заменяя код страны нулями (например "+0 (900) 000-00-00").
     * Используется для маски, когда цифры ещё не введены. Рабочий формат - [formatWithTemplate].
     */
    private fun formatPhone(cleanPhone: String): String {
        // Returns "+" rather than "+" plus the code, which formatByTemplate would give, so an
        // empty mask has length 1.
        if (cleanPhone.isEmpty()) return "+"
        return PhoneFormatter.formatByTemplate(
            cleanPhone,
            template
        ).replace(
            template.code,
            "0".repeat(template.code.length)
        )
    }

    /**
     * Форматирует телефон по текущему шаблону без замены кода на "0".
     * Используется для операций с текстом EditText, так как setSelection() зависит от длины отформатированного текста.
     */
    private fun formatWithTemplate(cleanPhone: String): String {
        if (cleanPhone.isEmpty()) return "+"
        return PhoneFormatter.formatByTemplate(
            cleanPhone,
            template
        )
    }

    /**
     * Сколько цифр перед [position] в отформатированной строке.
     * Используется для сохранения логической позиции при изменении текста.
     */
    private fun countDigitsBefore(
        formattedPhoneNumber: String,
        position: Int
    ): Int {
        // Example: "+7 (912" with position 5 gives "+7 (9", which is 2 digits.
        return formattedPhoneNumber.take(position).count { it.isDigit() }
    }

    /**
     * По позиции в цифрах — вычислить соответствующую позицию в отформатированной строке.
     */
    private fun lengthForPosition(phoneNumber: String, position: Int): Int {
        // Formats only the first position digits. The result ends right after the last digit
        // because separators are not appended past it.
        return formatWithTemplate(phoneNumber.take(position)).length
    }

    private fun notifyTextListener() {
        rawTextListener?.invoke(getFormattedPhone())
    }

    /** Применить шаблон без проверки на изменение */
    private fun applyTemplate(value: PhoneTemplateEntity) {
        template = value
        // lastCountryCode lives in the companion object, so every instance's resolveTemplate can
        // fall back to the template last applied by any instance.
        lastCountryCode = template.countryIsoCode
    }

    /** Сменить шаблон и уведомить слушателя, если новый шаблон отличается от текущего */
    private fun changeTemplate(newTemplate: PhoneTemplateEntity) {
        if (template != newTemplate) {
            applyTemplate(newTemplate)
            templateListener?.invoke(template)
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Selection fix: каретка не заходит за введённые цифры
    // ──────────────────────────────────────────────────────────────────────────

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        if (active && maskEnabled) {
            // Only the typed digits count, not the padding. Example: digits "79" give "+7 (9"
            // (length 5), so a tap at 10 is moved back to 5.
            val maskLength =formatWithTemplate(phoneDigits).length
            if (selEnd > maskLength) {
                editText.setSelection(maskLength)
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // TextWatcher
    // ──────────────────────────────────────────────────────────────────────────

    override fun afterTextChanged(s: Editable?) {
        if (maskEnabled) {
            if (ignoreAfterChange || s == null || !active) {
                ignoreAfterChange = false
                return
            }
            // Set before replace(), so the callbacks that replace() triggers are skipped. The
            // nested afterTextChanged clears the flag again, so the next user edit is processed.
            ignoreAfterChange = true
            val formattedDigits = formatWithTemplate(phoneDigits)
            val maskLength = formattedDigits.length
            // With no digits, formatWithTemplate gives "+". The whole padded mask then comes from
            // formatPhone and gets the mask colour from position 1.
            val phoneDigitsFormatted = if (maskLength == 0 || formattedDigits == "+") {
                // Цифр ещё нет: маска без кода страны
                formatPhone(phoneDigits.padEnd(template.minLength, '0'))
            } else {
                // Example with minLength 11: "79" is padded to "79000000000" and shown as "+7
                // (900) 000-00-00". Everything from position 5 is coloured.
                formatWithTemplate(phoneDigits.padEnd(template.minLength, '0'))
            }
            s.replace(0, s.length, phoneDigitsFormatted, 0, phoneDigitsFormatted.length)
            // The span covers the padding, from the end of the typed digits to the end of the new
            // text, and is set only if that end fits in s.
            if (phoneDigitsFormatted.length <= s.length) {
                // Дополненная нулями часть выделяется цветом маски
                s.setSpan(
                    maskSpan,
                    maskLength,
                    phoneDigitsFormatted.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // cursorPosition was computed in onTextChanged. Clamping keeps setSelection() in
            // bounds, and onSelectionChanged then limits it to the typed digits.
            editText.setSelection(min(cursorPosition, editText.text.length))
            notifyTextListener()
            // Log
            if (debug) {
                Log.d(logTag, "afterTextChanged $s")
            }
        }
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
        if (maskEnabled && !ignoreAfterChange) {
            if (s == null || !active) return
            // Saved only for user edits. onTextChanged counts the digits before the end of the
            // replaced range in this text.
            previousText = s.toString()
            // Log
            if (debug)
                Log.d(logTag, "beforeTextChanged $s")
        }
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        if (maskEnabled) {
            if (ignoreAfterChange || ignoreOnChange || s == null || !active) {
                ignoreOnChange = false
                return
            }
            // The onTextChanged that runs inside the replace() in afterTextChanged clears this
            // flag again.
            ignoreOnChange = true
            val newTextStr = s.toString()

            // ── Подсчёт позиций в цифрах ──────────────────────────────────
            val curStart = countDigitsBefore(newTextStr, start)
            var curEnd =  countDigitsBefore(newTextStr,start + count)
            val oldEnd = countDigitsBefore(previousText,start + before)

            // ── Извлечение чистых цифр ────────────────────────────────────
            val newDigits = PhoneFormatter.extractDigits(newTextStr)

            // ── Применение дельты к phoneDigits ───────────────────────────
            // Ограничиваем oldEndClamped длиной phoneDigits: пока phoneDigits ещё пустой,
            // oldEnd может выходить за его границы.
            val oldEndClamped = min(oldEnd, phoneDigits.length)
            // An edit starting beyond the typed digits, inside the padding, leaves phoneDigits
            // unchanged.
            if (curStart <= oldEndClamped) {
                phoneDigits =
                    phoneDigits.replaceRange(curStart, oldEndClamped, newDigits.subSequence(curStart, curEnd)).toString()
            }

            // ── Замена ведущих 89/789 на 79 ───────────────────────────────
            phoneDigits = PhoneFormatter.getPhonePattern89().replace(phoneDigits, "79")

            // ── Вставка номера целиком ────────────────────────────────────
            val isPasteFormat = if (count > 1 && s.length >= start + count) {
                val pasted = s.toString().substring(start, start + count)
                val pastedDigits = PhoneFormatter.extractDigits(pasted)
                val matchingTemplate = PhoneTemplatesHelper.findTemplateForPhone(pastedDigits)
                if (
                    matchingTemplate != null
                    && PhoneFormatter.matchesTemplate(pastedDigits, matchingTemplate)
                ) {
                    if (debug) {
                        Log.d(logTag, "past $pastedDigits")
                    }
                    phoneDigits = pastedDigits
                    if (matchingTemplate != template) {
                        changeTemplate(matchingTemplate)
                    }
                    true
                } else false
            } else false

            // ── Ведущий 0 заменяется кодом страны ─────────────────────────
            if(phoneDigits.startsWith("0")){
                phoneDigits = template.code+phoneDigits.substring(1)
                if (phoneDigits.length == template.code.length) {
                    curEnd = phoneDigits.length
                }
            }

            // Автоопределение шаблона, если это не распознанная вставка и
            // цифр не больше 5, либо правка в первых 5 цифрах, либо введено сразу несколько символов.
            if (!isPasteFormat) {
                if (phoneDigits.isNotEmpty() &&
                    (phoneDigits.length <=5
                            || curStart <= 5
                            || count > 1)
                ) {
                    val matched = PhoneTemplatesHelper.findTemplateForPhone(phoneDigits)
                    if (matched != null) {
                        changeTemplate(matched)
                    }
                }
            }

            // ── Ограничение максимальной длины цифр по текущему шаблону ───
            phoneDigits = phoneDigits.take(template.maxLength)

            // ── Вычисление позиции курсора в НОВОМ формате ────────────────
            // Если число цифр до конца правки не изменилось и start != 0,
            // используем сырую позицию start, иначе пересчитываем позицию по формату.
            cursorPosition = if (curEnd == oldEnd && start != 0) {
                start
            } else {
                // Example: digits "7912" and curEnd 3 give "+7 (91", so the caret goes to 6.
                lengthForPosition(phoneDigits, curEnd)
            }

            // Log
            if (debug)
                Log.d(
                    logTag,
                    "onTextChanged $s ${editText.text} $phoneDigits $start $count ${curStart}-$curEnd"
                )
        }
    }

    /**
     * Сбросить поле в состояние "только код страны" (напр. "+7"),.
     */
    fun clear() {
        if (debug) {
            Log.d(logTag, "clear")
        }

        if (maskEnabled) {
            phoneDigits = ""
            // phoneDigits is emptied first. The country code set as text then passes through
            // onTextChanged as a fresh insertion and becomes the only digits.
            editText.setText(template.code)
        } else {
            phoneDigits = ""
            editText.setText("")
        }
    }

    /** Цифры телефона, где начальные "660" заменены на "66" */
    fun getFormattedPhone(): String {
        // Applies only to the value handed out; phoneDigits keeps "660". Example: "660123" becomes
        // "66123".
        return PhoneFormatter.getPattern660().replace(phoneDigits, "66")
    }

    fun getTemplate() = template

    fun setRawTextListener(listener: ((String) -> Unit)?) {
        this.rawTextListener = listener
    }

    /**
     * Устанавливает слушатель на выбор шаблона телефона.
     */
    fun setTemplateListener(listener: (template: PhoneTemplateEntity) -> Unit) {
        this.templateListener = listener
    }

    /**
     * Устанавливает шаблон телефона для отображения в поле и сбрасывает поле.
     */
    fun setPhoneTemplate(template: PhoneTemplateEntity) {
        if (debug) {
            Log.d(logTag, "setPhoneTemplate ${template.code}")
        }

        // The template is applied before clear(), so clear() writes the new country code.
        // applyTemplate does not notify the template listener.
        applyTemplate(template)
        clear()
    }

    /**
     * Пытается определить шаблон телефона по контексту:
     * сначала по источнику установки приложения,
     * затем по сохранённому источнику, затем по последнему выбранному коду страны.
     * Если шаблон найден, устанавливает его через [setPhoneTemplate] и возвращает его.
     */
    fun resolveTemplate(context: Context): PhoneTemplateEntity? {
        // Order: install source from the context, then the saved source, then the last applied
        // country code.
        val isoCode = InstallSourceResolver.getSourceFromContext(context)
            ?: InstallSourceResolver.getSavedSource()
            ?: lastCountryCode

        if (!isoCode.isNullOrEmpty()) {
            val template = PhoneTemplatesHelper.findTemplateByIsoCode(isoCode)
            if (template != null) {
                setPhoneTemplate(template)
                return template
            }
        }
        return null
    }

    companion object {
        private var lastCountryCode: String? = null
    }
}
