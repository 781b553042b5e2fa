/*
 * Runs a five-row sample of the quick options under Robolectric and prints what each row shows.
 * ExampleActivity installs a stub api layer with known balances and shows one mode of each
 * PaymentType. It then starts balance fetches for its Sodexo and closed-loop wallet rows.
 * printRows drains the main looper so those answers rebind their rows before it reads them.
 */
package com.payu.example

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardType
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentParams
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.stubs.StubApiLayer
import com.payu.ui.SdkUiInitializer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The example's screen: the stand-in api layer, one option of each type, balances fetched on start. */
class ExampleActivity : QuickOptionsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before show() so that the fetches started below and any payment reach this stub; a
        // Sodexo balance of 650 covers the amount of 500, and the wallet's 420 does not.
        SdkUiInitializer.apiLayer = StubApiLayer(
            PaymentParams("500"), balances = mapOf("6375123456789012" to "650", "7001" to "420")
        )
        val modes = arrayListOf(
            PaymentMode("HDFC Credit Card", PaymentType.CARD, arrayListOf(SavedCardOption(true).apply {
                cardNumber = "512345XXXXXX2346"
                cardBinInfo = CardBinInfo(CardType("MASTERCARD"))
            }), isGlobalVaultPaymentMode = true),
            PaymentMode("UPI", PaymentType.UPI, arrayListOf(UPIOption("shopper@okbank").apply { bankName = "Ok Bank" })),
            PaymentMode("Net Banking", PaymentType.NB, arrayListOf(PaymentOption().apply { bankName = "State Bank" }),
                isOfferAvailable = true),
            PaymentMode("Sodexo", PaymentType.SODEXO, arrayListOf(SodexoCardOption().apply { cardNumber = "6375123456789012" })),
            PaymentMode("Mall Wallet", PaymentType.CLOSED_LOOP_WALLET, arrayListOf(SodexoCardOption().apply { cardNumber = "7001" }))
        )
        show(modes)
        // Both cards start with fetchedStatus -1, which is not 1, so onPaymentModeClicked fetches
        // their balances instead of paying.
        modes.filter { it.optionDetail!![0] is SodexoCardOption }.forEach(viewModel::onPaymentModeClicked)
    }
}

/**
 * Runs the example under Robolectric and prints each row as it is shown; not a test:
 * mvn -B -ntp -q test -Dtest=QuickOptionsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class QuickOptionsExample {
    @Test
    fun printRows() {
        val list = Robolectric.buildActivity(ExampleActivity::class.java).setup().get().recyclerView
        // Lets queued main-thread work, such as fetch answers and the rebinds they trigger, run
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        for (position in 0 until list.childCount) {
            println("row $position: " + describe(list.getChildAt(position)))
        }
    }

    /** Visible texts, [buttons] and <marks> of a row, in layout order. */
    private fun describe(view: View): String = when {
        // A hidden view yields an empty string, which the ViewGroup branch drops, so hidden
        // subtrees vanish from the output.
        view.visibility != View.VISIBLE -> ""
        view is ViewGroup -> (0 until view.childCount).map { describe(view.getChildAt(it)) }
            .filter { it.isNotEmpty() }.joinToString(" | ")
        // Checked before TextView because Button extends TextView.
        view is Button -> "[${view.text}]"
        view is TextView -> view.text.toString()
        else -> "<${view.resources.getResourceEntryName(view.id)}>"
    }
}
