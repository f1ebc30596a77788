package cardpayment

import androidx.fragment.app.Fragment

/**
 * The card payment screen that MiscFragmentInjector.injectCardPaymentFragment names; no file of the
 * tree builds or calls it yet, so it holds nothing to inject.
 */
class CardPaymentFragment : Fragment()
