/*
 * Shows a trip receipt as an HTML page inside a WebView. newInstance stores a
 * HistoryOrderReceiptData in the fragment arguments, and onCreate injects resourceUtils.
 * onCreateView inflates the binding, and onViewCreated reads the data back through receiveData.
 * buildReceiptHtml then fills an asset template with that data and loads the result. Injection
 * must finish before onViewCreated, because paymentMethodName needs resourceUtils while the HTML
 * is being built.
 */
package com.zennomex.presentation.historyorder.receipt

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import com.zennomex.R
import databinding.ReceiptBinding
import app.di.AppComponentHolder
import app.ui.insets.setInsetsListener
import javax.inject.Inject
import app.payments.presentation.PaymentUtils
import app.core.resources.ResourceProvider as ResourceUtils
import tgf.core.constants.PaymentType

class ReceiptFragment : Fragment() {

    /**
     * Set by the history injector in onCreate and used only by paymentMethodName, so it is ready
     * before the view is built.
     */
    @Inject
    lateinit var resourceUtils: ResourceUtils

    /**
     * Assigned in onCreateView; any access before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ReceiptBinding

    companion object {
        /**
         * The one key under which newInstance writes the receipt data and receiveData reads it
         * back.
         */
        private const val ARG_DATA = "arg_data"

        /**
         * Passing data through arguments instead of a constructor lets the receipt survive
         * fragment recreation, since the framework restores arguments.
         */
        fun newInstance(
            data: HistoryOrderReceiptData
        ): ReceiptFragment = ReceiptFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_DATA, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponentHolder.getHistoryInjector().injectHistoryOrderReceiptFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ReceiptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each insets callback sets the top padding to the current status bar height, replacing
        // any earlier top padding. The other sides keep their values.
        binding.root.setInsetsListener { _, insets ->
            binding.root.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        }

        // Back closes the whole hosting activity rather than popping a back stack entry; if the
        // fragment is detached, activity is null and the click does nothing.
        binding.backButton.setOnClickListener {
            activity?.finish()
        }

        // The HTML is passed as a string with a null base URL and a null history URL, so nothing
        // is fetched to build the page.
        binding.webView.loadDataWithBaseURL(
            null,
            buildReceiptHtml(view.context, receiveData()),
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * Each "{{.Name}}" token is replaced by its field. Text fields go through
     * TextUtils.htmlEncode, so a value such as "A & B" becomes "A &amp; B" and cannot break the
     * markup.
     */
    private fun buildReceiptHtml(context: Context, data: HistoryOrderReceiptData): String {
        // The template is read fresh on every call. use closes the reader even if readText throws.
        var html = context.assets.open("html/receipt.html")
            .bufferedReader()
            .use { it.readText() }

        // String.replace swaps every occurrence of a token, and a token missing from the template
        // leaves the text unchanged. The icon values are data URIs inserted without encoding.
        html = html.replace("{{.Number}}", TextUtils.htmlEncode(data.receiptNumber))
            .replace("{{.Date}}", TextUtils.htmlEncode(data.date))
            .replace("{{.Amount}}", TextUtils.htmlEncode(data.price))
            .replace("{{.From_Addr}}", TextUtils.htmlEncode(data.addressFrom))
            .replace("{{.To_Addr}}", TextUtils.htmlEncode(data.addressTo))
            .replace("{{.Start_Date}}", TextUtils.htmlEncode(data.startDate))
            .replace("{{.Start_Time}}", TextUtils.htmlEncode(data.startTime))
            .replace("{{.End_Date}}", TextUtils.htmlEncode(data.endDate))
            .replace("{{.End_Time}}", TextUtils.htmlEncode(data.endTime))
            .replace("{{.Length}}", TextUtils.htmlEncode(data.routeDistance))
            .replace("{{.Duration}}", TextUtils.htmlEncode(data.routeDuration))
            .replace("{{.Driver}}", TextUtils.htmlEncode(data.driverFullName))
            .replace("{{.License_Number}}", TextUtils.htmlEncode(data.carLicencePlate))
            .replace("{{.CarrierInfo}}", TextUtils.htmlEncode(data.carrierInfo))
            .replace("{{.PayeeInfo}}", TextUtils.htmlEncode(data.payeeInfo))
            .replace("{{.DispatcherInfo}}", TextUtils.htmlEncode(data.dispatcherInfo))
            .replace(
                "{{.PaymentMethodName}}",
                TextUtils.htmlEncode(paymentMethodName(data.firstPaymentType))
            )
            .replace(
                "{{.PaymentMethodIcon}}",
                paymentMethodIconUri(data.firstPaymentType)
            )
            .replace("{{.PaymentMethodPrice}}", TextUtils.htmlEncode(data.firstPaymentPrice))

        // The second payment row is hidden when there is no second payment type
        html = if (data.secondPaymentType != null) {
            // "table-row" and "none" are CSS display values. Only in this branch are the second
            // row's name, icon and price tokens filled in.
            html.replace("{{.PaymentMethod2Display}}", "table-row")
                .replace(
                    "{{.PaymentMethod2Name}}",
                    TextUtils.htmlEncode(paymentMethodName(data.secondPaymentType))
                )
                .replace(
                    "{{.PaymentMethod2Icon}}",
                    paymentMethodIconUri(data.secondPaymentType)
                )
                .replace("{{.PaymentMethod2Price}}", TextUtils.htmlEncode(data.secondPaymentPrice))
        } else {
            // The name, icon and price tokens for the second row stay in the text, but they sit
            // inside the row that "none" hides.
            html.replace("{{.PaymentMethod2Display}}", "none")
        }

        return html
    }

    /**
     * Returns an inline PNG data URI, so the icon needs no file or network access. isCardBased is
     * checked first, so any card-based type gets the first image even before the ACCOUNT case.
     * Every other type gets the last image.
     */
    private fun paymentMethodIconUri(paymentType: PaymentType): String = when {
        paymentType.isCardBased -> "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACcAAAAhCAYAAABa+rIoAAAACXBIWXMAABYlAAAWJQFJUiTwAAABaWlDQ1BEaXNwbGF5IFAzAAB4nHWQvUvDUBTFT6tS0DqIDh0cMolD1NIKdnFoKxRFMFQFq1OafgltfCQpUnETVyn4H1jBWXCwiFRwcXAQRAcR3Zw6KbhoeN6XVNoi3sfl/Ticc7lcwBtQGSv2AijplpFMxKS11Lrke4OHnlOqZrKooiwK/v276/PR9d5PiFlNu3YQ2U9cl84ul3aeAlN//V3Vn8maGv3f1EGNGRbgkYmVbYsJ3iUeMWgp4qrgvMvHgtMunzuelWSc+JZY0gpqhrhJLKc79HwHl4plrbWD2N6f1VeXxRzqUcxhEyYYilBRgQQF4X/8044/ji1yV2BQLo8CLMpESRETssTz0KFhEjJxCEHqkLhz634PrfvJbW3vFZhtcM4v2tpCAzidoZPV29p4BBgaAG7qTDVUR+qh9uZywPsJMJgChu8os2HmwiF3e38M6Hvh/GMM8B0CdpXzryPO7RqFn4Er/QcXKWq8MSlPPgAAAaRJREFUeAHNmIFxgjAUhn89B3CEbKCdoNmgHYERuoHtBG0noBtoJ0An0E4AG+AG9r3jcQcRgZAE+O/+C8ed5DPvJ3m6wHhSZE3ekNfijPwt46hS5DdyTM7JtxbvEFi8EhH5k5x2wDT5FR7FMFpgkgEwplM4aouiVAzTVaoh1rBQWao4EIzppA/QDn5KZetc5m+EiicASmXe6BGYwrA3bOjq7FFkV6GH9oGBEvI7LAMPoQ9Rqi+BWcNB2gMMlypGS246pFDfoiIXuFwe1Ds3hrq2qLhKHTQ3qJ8mZ/T78ljIh5v2l4z8Sz6Kr7CTJj/LuIV9uZ9WcnGRBxzIJ4HJYCeF4vAugZxeBFQqpGAv1y6ky4cF+otheHVfZNQIq2sXXAlRArmWykomnEKRm42Mo8K0ifes25y8rMBdMDOZZX3YT02gbGncOGI++jBvzCF3uXDcSU0IlaI4u1tjlYwIlKClmVg13Dsh3O6fwaKZaDoheFlz+BFPzs3En4wZPIhb7KFh5lJxoDUCiVcvRf/cePm9YAv4g3obzddngZnN2Vv+nzaq/gERA/xrbXD6PwAAAABJRU5ErkJggg=="
        paymentType == PaymentType.ACCOUNT -> "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAACXBIWXMAAAsTAAALEwEAmpwYAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAOdEVYdFNvZnR3YXJlAEZpZ21hnrGWYwAAAZhJREFUeAG1VotthDAMfZ2gjJAR2OBuA7oBbMBtQDdgBEZAnYBuQDdgBNoJrkmxhWOclFY6S0+QxJ9nxxYAD5anEzpXj8rDeZQen4QPjzePd/xTGo/F405Y1ZoR9mr8QQqPyXACyuKewEjnWXGC5SDeA/sXeoZ1j610gcyFdJlIkQswCQcgJ1ZJSiLjSLcTtlPK+U05WsWzNc6ljsbNCrAklHuhI4MOmSBhLypVI9KfsdW1wt45LeKLr8iuIkfOINjKACNtOlq7TEYMXWtHRNnXKA9nAojRq0h1Fu8djq0ZzksVbMHe2j+inbGxnAm9lpgRzwDrRAGswWE2+rI75Cf6EEB3wirS7sV+nQnA4JlYYaRkteagjFkuiEsqyR2aoDOUghRqf0AsfSaTqE0LQ6EwMmBmXD5HmUyGvUOGjWQ6GMY6E5exj7JYcKxfqi1LxP1/xd5NDgkJBnxJtTK0sJBOQ3YrjkNnBuFMBgowJQKs4mw545zFwa59ChNOfM1ygax+D4zDxV5yDs78VbCEJnim9y9sfxa/yje5uhwQxcDQewAAAABJRU5ErkJggg=="
        else -> "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAC8AAAAvCAYAAABzJ5OsAAAACXBIWXMAABYlAAAWJQFJUiTwAAABaWlDQ1BEaXNwbGF5IFAzAAB4nHWQvUvDUBTFT6tS0DqIDh0cMolD1NIKdnFoKxRFMFQFq1OafgltfCQpUnETVyn4H1jBWXCwiFRwcXAQRAcR3Zw6KbhoeN6XVNoi3sfl/Ticc7lcwBtQGSv2AijplpFMxKS11Lrke4OHnlOqZrKooiwK/v276/PR9d5PiFlNu3YQ2U9cl84ul3aeAlN//V3Vn8maGv3f1EGNGRbgkYmVbYsJ3iUeMWgp4qrgvMvHgtMunzuelWSc+JZY0gpqhrhJLKc79HwHl4plrbWD2N6f1VeXxRzqUcxhEyYYilBRgQQF4X/8044/ji1yV2BQLo8CLMpESRETssTz0KFhEjJxCEHqkLhz634PrfvJbW3vFZhtcM4v2tpCAzidoZPV29p4BBgaAG7qTDVUR+qh9uZywPsJMJgChu8os2HmwiF3e38M6Hvh/GMM8B0CdpXzryPO7RqFn4Er/QcXKWq8MSlPPgAAAk5JREFUeAHtmf+RojAUx7/n3P/SgbkKpIRcBXcdSAl2oB1IB1jCdYBWsFoBUIFcBVze4e5mY37AQoSdyWfmO4NAkq/kveSJQCAQCAQcfMPziISYUCydY9LxSqgW+it0umtyuFAu1PRUIfQbE8HxOdOqdngifCTTsjg8wz2YflUODzC0cenLtKxYHfw77HChX/i4SjBMAxe6dLmR4TlPs48ydIChXabmZJz0gg5kMzCq0001qu6wHCNkdhRFSJIE6/UaVVXheDyiLEuMwA+h0nQxxcAnFMdxc7vdGpXtdmttxxhrOOeu/hNYyIcYJwNFUTQmNpuNtt1ut3u7h9pTP4YxUm/msyxrbNCMiJB6+MIqaZqaxvgjm10o5msMQISM9Trlggifh3Mqy+XS1MUaFgbFfBfyPH9op4Ya5Y1lnMhkPvFtnkIHmlyhUKGw65C0xumNbQ2pYxrgcDhok0q3yugY8oBgWXEim3EZmmr1HgqJJ5h/W3F0CVvqvhVtOjLiyT8k6Pl8hovLpVNtZYO9Hix0/eta1HXtPCfiVnvfh86Hm1/aLmpXHHUD2u/32mkVM2QMF8cG1FW5zXwCR9K6DFApoELJ7FgCe8e87tUHQ1sSD4JygvJktVrher3+L85cIdWRn3C8FqHys5mhMnTgZQZGVRVQfoIuDOavmBcntOFSyidNP8BpPdtgGkq8e6jQVpIn9MBaJoykHO1rEwYP5PBnmsMzHPh6pmX2+IKmZSguC8zQdJ8/F/hdVDZTcVRJ10rp+HL/PMp2GggEAtPzD0egVHRi4uUPAAAAAElFTkSuQmCC"
    }

    /**
     * ACCOUNT gets its own string resource, and every other type is named through PaymentUtils
     * using the same resource provider.
     */
    private fun paymentMethodName(paymentType: PaymentType): String = when (paymentType) {
        PaymentType.ACCOUNT -> resourceUtils.getString(R.string.trips_history_watermelon_discount)
        else -> PaymentUtils.getPaymentTypeName(paymentType, resourceUtils)
    }

    /**
     * Called each time the view is created, so it reads the same stored object again after
     * recreation.
     */
    private fun receiveData(): HistoryOrderReceiptData {
        // Arguments are null only when the fragment was not created through newInstance. That case
        // fails fast with a NullPointerException.
        val arguments = arguments
            ?: throw NullPointerException(
                "Get argument with key $ARG_DATA of type " +
                    HistoryOrderReceiptData::class.java.name + " from null intent"
            )
        // A missing key or a null value throws IllegalArgumentException, so buildReceiptHtml
        // always receives a non-null object.
        return arguments.getParcelable<HistoryOrderReceiptData>(ARG_DATA)
            ?: throw IllegalArgumentException(
                arguments.javaClass.name + " requires argument with key $ARG_DATA of type " +
                    HistoryOrderReceiptData::class.java.name
            )
    }
}
