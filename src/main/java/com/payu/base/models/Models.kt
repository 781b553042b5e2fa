package com.payu.base.models

class ValidateOfferInfo

object InternalConfig {
    /** URL of the logo shown on closed-loop wallet rows; empty when there is none. */
    var logo: String = ""
}

/** What the icon of an option is asked for with, and the drawable to show when there is none. */
class ImageParam(
    val paymentOption: PaymentOption?,
    val isCardIcon: Boolean,
    val defaultDrawable: Int
)

class PaymentParams(var amount: String? = null)

/** Colours are colour strings such as "#1B5E20"; merchantLogo is a drawable resource id as text. */
class CheckoutConfig(
    var primaryColor: String? = null,
    var baseTextColor: String? = null,
    var merchantLogo: String? = null
)

class PaymentModel(val paymentOption: PaymentOption, val paymentFlowState: String?)

/** What is shown beside the payment: the amount to pay, the option's additional charge included. */
class PaymentToolbar(val amount: Double)
