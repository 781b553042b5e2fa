/*
 * Drives QuickOptionsActivity under Robolectric with a stub api layer and checks how
 * QuickOptionsAdapter binds each kind of row and what its taps do. Each test calls show(), which
 * installs the stub, builds a fresh activity, hands it the modes and drains the main looper. Rows
 * are then read through their view holders, and payments through the stub's recorded payment model
 * and toolbar. The tall h1200dp screen lets every row of these short lists be laid out, so each
 * position has a holder.
 */
package com.payu.ui.model.adapters

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardType
import com.payu.base.models.CheckoutConfig
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentParams
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.example.QuickOptionsActivity
import com.payu.stubs.StubApiLayer
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.viewholders.ClosedLoopWalletViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class QuickOptionsAdapterTest {
    private lateinit var activity: QuickOptionsActivity
    private lateinit var modes: ArrayList<PaymentMode>

    /**
     * The stub must be in place before the activity and adapter are built; the default one carries
     * an amount of 500.
     */
    private fun show(vararg modes: PaymentMode, api: StubApiLayer = StubApiLayer(PaymentParams("500"))) {
        SdkUiInitializer.apiLayer = api
        activity = Robolectric.buildActivity(QuickOptionsActivity::class.java).setup().get()
        this.modes = arrayListOf(*modes)
        activity.show(this.modes)
        // Runs queued main-thread work so the rows are bound before show() returns.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Clicks, then drains the looper so listener effects and rebinds land before the assertions.
     */
    private fun tap(view: View) {
        view.performClick()
        idle()
    }

    /**
     * Reads back the stub installed by the last show() call.
     */
    private val api get() = SdkUiInitializer.apiLayer as StubApiLayer

    /**
     * The option of the last payment the stub recorded, or null if there was none.
     */
    private fun paidWith() = api.paymentModel?.paymentOption

    private fun optionOf(position: Int) = modes[position].optionDetail!![0]

    /**
     * The cast fails if the position holds the other row kind; wallet modes use walletRow.
     */
    private fun row(position: Int) =
        activity.recyclerView.findViewHolderForAdapterPosition(position) as QuickOptionsAdapter.ViewHolder

    private fun walletRow(position: Int) =
        activity.recyclerView.findViewHolderForAdapterPosition(position) as ClosedLoopWalletViewHolder

    private fun text(resId: Int) = activity.getString(resId)

    /**
     * The resource id the icon drawable was created from, as Robolectric's shadow records it.
     */
    private fun iconOf(position: Int) = shadowOf(row(position).ivPaymentOptionIcon.drawable).createdFromResId

    /**
     * Each helper builds a mode with one option, the option that is paid with.
     */
    private fun mode(type: PaymentType, option: PaymentOption, name: String = type.name) =
        PaymentMode(name, type, arrayListOf(option))

    private fun card(isTokenTxn: Boolean = false) = mode(PaymentType.CARD, SavedCardOption(isTokenTxn).apply {
        cardNumber = "512345XXXXXX2346"
        cardBinInfo = CardBinInfo(CardType("MASTERCARD"))
    }, "HDFC Credit Card")

    private fun upi() = mode(PaymentType.UPI, UPIOption("shopper@okbank").apply { bankName = "Ok Bank" })

    private fun nb() = mode(PaymentType.NB, PaymentOption().apply { bankName = "State Bank" })

    /**
     * Status defaults to 1, a fetched balance; pass -1 for fetching or 0 for failed, and a
     * distinct number to match a stub balance.
     */
    private fun sodexo(balance: String, status: Int = 1, number: String = "6375123456789012") =
        mode(PaymentType.SODEXO, SodexoCardOption(balance, status).apply { cardNumber = number }, "Sodexo")

    private fun wallet(balance: String, status: Int = 1, number: String = "7001") =
        mode(PaymentType.CLOSED_LOOP_WALLET, SodexoCardOption(balance, status).apply { cardNumber = number }, "Mall Wallet")

    @Test
    fun rowsBindEachPaymentType() {
        show(card(), upi(), nb(), sodexo("800"))

        assertEquals("HDFC Credit Card", row(0).tvPaymentOptionName.text)
        assertEquals("MASTERCARD", row(0).tvPaymentOptionType.text)
        assertEquals("512345XXXXXX2346", row(0).tvPaymentOptionDetail.text)
        assertEquals(View.VISIBLE, row(0).rlCvvQuickOption.visibility)
        assertEquals("Ok Bank", row(1).tvPaymentOptionName.text)
        assertEquals("shopper@okbank", row(1).tvPaymentOptionDetail.text)
        assertEquals(View.VISIBLE, row(1).ivVerified.visibility)
        assertEquals("State Bank", row(2).tvPaymentOptionName.text)
        assertEquals(text(R.string.payu_netbanking), row(2).tvPaymentOptionType.text)
        assertEquals(text(R.string.pay_using_nb_text), row(2).tvPaymentOptionDetail.text)
        assertEquals("Sodexo", row(3).tvPaymentOptionName.text)
        // Expects the first eight digits of the card number 6375123456789012 as the type text.
        assertEquals("63751234", row(3).tvPaymentOptionType.text)
        assertEquals(text(R.string.payu_balance) + "800", row(3).tvPaymentOptionDetail.text)
        // Four rows start with none selected, and 800 covers the amount of 500, so no row shows
        // the button or a low-balance note.
        for (position in 0..3) {
            assertEquals(View.GONE, row(position).btnProceedToPay.visibility)
            assertEquals(View.GONE, row(position).tvLowBalance.visibility)
        }
    }

    @Test
    fun walletRowBindsNameBalanceButtonAndMerchantLogo() {
        // merchantLogo carries the drawable id as text, and the icon is expected to be created
        // from that id.
        show(wallet("1500"), api = StubApiLayer(
            PaymentParams("500"), CheckoutConfig(merchantLogo = R.drawable.payu_sodexo_icon.toString())
        ))

        assertEquals("Mall Wallet", walletRow(0).tvWalletName.text)
        // Wallet balances are expected in decimal form, so "1500" shows as 1500.0.
        assertEquals(text(R.string.payu_balance) + "1500.0", walletRow(0).tvWalletBalance.text)
        assertEquals(View.VISIBLE, walletRow(0).btnClosedLoopWalletProceedToPay.visibility)
        assertEquals(text(R.string.payu_proceed_to_pay), walletRow(0).btnClosedLoopWalletProceedToPay.text)
        assertEquals(View.GONE, walletRow(0).tvLowBalance.visibility)
        assertEquals(R.drawable.payu_sodexo_icon,
            shadowOf(walletRow(0).ivPaymentOptionIcon.drawable).createdFromResId)
    }

    @Test
    fun iconsShowTheBitmapOrTheTypeDefault() {
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // Only UPI gets a bitmap; other requests go to the stub's own answer, and those rows
        // expect the per-type default that Utils.getDefaultDrawable also gives.
        show(upi(), nb(), sodexo("800"), api = object : StubApiLayer(PaymentParams("500")) {
            override fun getImageForPaymentOption(imageParam: ImageParam, callback: Callback) =
                if (imageParam.paymentOption is UPIOption) callback.onResponse(true, bitmap)
                else super.getImageForPaymentOption(imageParam, callback)
        })

        assertEquals(bitmap, (row(0).ivPaymentOptionIcon.drawable as BitmapDrawable).bitmap)
        assertEquals(R.drawable.payu_netbanking_icon, iconOf(1))
        assertEquals(R.drawable.payu_sodexo_icon, iconOf(2))
    }

    @Test
    fun proceedToPayTakesConfigColoursOrDefaults() {
        show(card(), api = StubApiLayer(PaymentParams("500"), CheckoutConfig("#112233", "#FFEEDD")))
        // Color.parseColor turns "#112233" into 0xFF112233, adding full alpha.
        assertEquals(0xFF112233.toInt(), (row(0).btnProceedToPay.background as ColorDrawable).color)
        assertEquals(0xFFFFEEDD.toInt(), row(0).btnProceedToPay.currentTextColor)

        // The second stub gets no colours, and the test expects the resource colours instead.
        show(card())
        assertEquals(ContextCompat.getColor(activity, R.color.one_payu_colorPrimary),
            (row(0).btnProceedToPay.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.one_payu_baseTextColor),
            row(0).btnProceedToPay.currentTextColor)
    }

    @Test
    fun balanceAgainstAmountEqualIsEnough() {
        // With an amount of 500, a balance of exactly 500 suffices and 499.5 is low; a low wallet
        // swaps its button text to Recharge and pay and shows the low-balance and error views.
        show(sodexo("500"), sodexo("499.5"), wallet("500"), wallet("499.5"))

        assertEquals(View.GONE, row(0).tvLowBalance.visibility)
        assertEquals(View.VISIBLE, row(1).tvLowBalance.visibility)
        assertFalse(row(1).tvPaymentOptionName.isEnabled)
        assertEquals(text(R.string.payu_proceed_to_pay), walletRow(2).btnClosedLoopWalletProceedToPay.text)
        assertEquals(View.GONE, walletRow(2).tvLowBalance.visibility)
        assertEquals(text(R.string.recharge_and_pay), walletRow(3).btnClosedLoopWalletProceedToPay.text)
        assertEquals(View.VISIBLE, walletRow(3).tvLowBalance.visibility)
        assertEquals(View.VISIBLE, walletRow(3).tvErrorButton.visibility)
    }

    @Test
    fun bankDownAndOfferLooks() {
        val downCard = card().apply { isBankDown = true }
        val downUpi = upi().apply { optionDetail!![0].isBankDown = true }
        val offerNb = nb().apply { isOfferAvailable = true }
        val downSodexo = sodexo("800").apply { isBankDown = true }
        // Bank down is set on the mode for the card, Sodexo and wallet rows but on the option for
        // UPI; both are expected to disable the row.
        show(downCard, downUpi, offerNb, downSodexo, wallet("800").apply { isBankDown = true })

        for (position in listOf(0, 1, 3)) {
            assertEquals(View.VISIBLE, row(position).tvBankDown.visibility)
            assertFalse(row(position).rlQuickOptions.isEnabled)
            assertFalse(row(position).tvPaymentOptionName.isEnabled)
        }
        assertEquals(View.VISIBLE, row(2).tvOfferText.visibility)
        assertEquals(View.GONE, row(2).tvBankDown.visibility)
        assertFalse(walletRow(4).btnClosedLoopWalletProceedToPay.isEnabled)
        assertFalse(walletRow(4).ivPaymentOptionIcon.isEnabled)
    }

    @Test
    fun fetchingFailedAndUnparsableBalances() {
        // Covers status -1 (fetching), status 0 (failed) and a fetched wallet balance "abc" that
        // cannot be read as a number.
        show(sodexo("", -1), sodexo("", 0), wallet("", -1), wallet("", 0), wallet("abc"))

        assertEquals(text(R.string.payu_fetching_details), row(0).tvPaymentOptionDetail.text)
        assertEquals(text(R.string.payu_tap_to_try_again), row(1).tvPaymentOptionDetail.text)
        // The failed Sodexo row is expected in the error colour resource.
        assertEquals(ContextCompat.getColor(activity, R.color.payu_color_de350b),
            row(1).tvPaymentOptionDetail.currentTextColor)
        assertEquals(text(R.string.payu_fetching_details), walletRow(2).tvWalletBalance.text)
        assertEquals(text(R.string.payu_tap_to_try_again_clw), walletRow(3).tvWalletBalance.text)
        assertEquals(text(R.string.payu_tap_to_try_again_clw), walletRow(4).tvLowBalance.text)
        // An unreadable wallet balance hides the pay button and offers a retry in tvLowBalance.
        assertEquals(View.GONE, walletRow(4).btnClosedLoopWalletProceedToPay.visibility)
    }

    @Test
    fun globalVaultTapsSelectOneRowAtATime() {
        // Global vault rows select on tap instead of paying; at most one is selected, and a second
        // tap on it clears the selection.
        show(card().apply { isGlobalVaultPaymentMode = true }, upi().apply { isGlobalVaultPaymentMode = true })

        tap(row(0).rlQuickOptions)
        assertEquals(View.VISIBLE, row(0).btnProceedToPay.visibility)
        tap(row(1).rlQuickOptions)
        assertEquals(View.GONE, row(0).btnProceedToPay.visibility)
        assertEquals(View.VISIBLE, row(1).btnProceedToPay.visibility)
        tap(row(1).rlQuickOptions)
        assertEquals(View.GONE, row(1).btnProceedToPay.visibility)
        assertNull(paidWith())
    }

    @Test
    fun oneRowListStartsSelectedUnlessSodexo() {
        // A lone row starts selected, even an NB mode without optionDetail, unless it is a Sodexo
        // row.
        show(upi())
        assertEquals(View.VISIBLE, row(0).btnProceedToPay.visibility)
        show(sodexo("800"))
        assertEquals(View.GONE, row(0).btnProceedToPay.visibility)
        show(PaymentMode("Net Banking", PaymentType.NB))
        assertEquals(View.VISIBLE, row(0).btnProceedToPay.visibility)
    }

    @Test
    fun reusedRowDropsThePreviousRowsLook() {
        show(card())
        // Rebinding row 0 as card, UPI, low Sodexo 300 and then Sodexo 800 must clear the CVV box,
        // the low-balance note and the disabled name left by earlier binds.
        for (next in listOf(upi(), sodexo("300"), sodexo("800"))) {
            modes[0] = next
            activity.recyclerView.adapter!!.notifyDataSetChanged()
            idle()
        }
        assertEquals(View.GONE, row(0).rlCvvQuickOption.visibility)
        assertEquals(View.GONE, row(0).tvLowBalance.visibility)
        assertTrue(row(0).tvPaymentOptionName.isEnabled)
    }

    @Test
    fun tapOnRowPaysWithItsOption() {
        show(upi(), nb())
        // Outside the global vault a row tap pays at once; with no additional charge the toolbar
        // holds the bare 500.
        tap(row(1).rlQuickOptions)
        assertSame(optionOf(1), paidWith())
        assertEquals(500.0, api.toolbar!!.amount, 0.0)
    }

    @Test
    fun sodexoTapPaysOrFetchesTheBalanceAgain() {
        show(sodexo("500"), sodexo("", 0, "6375000000000001"),
            api = StubApiLayer(PaymentParams("500"), balances = mapOf("6375000000000001" to "900")))

        tap(row(0).rlQuickOptions)
        assertSame(optionOf(0), paidWith())
        // Between the click and idle() the row is expected to show fetching, and after idle() the
        // stub's 900 for that card number.
        row(1).tvPaymentOptionDetail.performClick()
        assertEquals(text(R.string.payu_fetching_details), row(1).tvPaymentOptionDetail.text)
        idle()
        assertEquals(text(R.string.payu_balance) + "900", row(1).tvPaymentOptionDetail.text)
    }

    @Test
    fun sodexoTapFetchesOnlyFromTheRetryStateAndMayFailAgain() {
        show(sodexo("450"), sodexo("", -1), sodexo("", 0, "6375000000000002"))

        // Row 0 is not paid because 450 is below 500, and tapping the fetching row 1 pays nothing
        // either.
        tap(row(0).rlQuickOptions)
        tap(row(1).rlQuickOptions)
        assertNull(paidWith())
        assertEquals(text(R.string.payu_balance) + "450", row(0).tvPaymentOptionDetail.text)
        assertEquals(text(R.string.payu_fetching_details), row(1).tvPaymentOptionDetail.text)
        // The stub here gets no balances, and the test expects the refetch to end in the retry
        // text.
        row(2).rlQuickOptions.performClick()
        assertEquals(text(R.string.payu_fetching_details), row(2).tvPaymentOptionDetail.text)
        idle()
        assertEquals(text(R.string.payu_tap_to_try_again), row(2).tvPaymentOptionDetail.text)
    }

    @Test
    fun proceedToPayOfflineShowsNetworkError() {
        show(upi())
        // A null active network makes ViewUtils.isInternetAvailable report offline.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tap(row(0).btnProceedToPay)
        assertEquals(text(R.string.payu_no_internet_connection), ShadowToast.getTextOfLatestToast())
        assertNull(paidWith())
    }

    @Test
    fun proceedToPayOfTokenizedGlobalVaultCardOpensItsScreen() {
        show(card(isTokenTxn = true).apply { isGlobalVaultPaymentMode = true })
        // A tokenized global-vault card logs the Cards CTA and opens SavedCardFragment instead of
        // paying; only its btnPay pays.
        tap(row(0).btnProceedToPay)

        assertTrue(ShadowLog.getLogsForTag("AnalyticsUtils").any { it.msg.contains("cta=Cards position=0") })
        assertNull(paidWith())
        assertEquals("512345XXXXXX2346", activity.findViewById<TextView>(R.id.tvCardNumber).text)
        tap(activity.findViewById(R.id.btnPay))
        assertEquals("512345XXXXXX2346", (paidWith() as SavedCardOption).cardNumber)
    }

    @Test
    fun proceedToPayStartsPaymentOfOtherOptions() {
        show(card())
        // A card that is neither tokenized nor global vault pays at once and logs nothing.
        tap(row(0).btnProceedToPay)
        assertEquals("512345XXXXXX2346", (paidWith() as SavedCardOption).cardNumber)
        assertTrue(ShadowLog.getLogsForTag("AnalyticsUtils").isEmpty())

        show(upi().apply { optionDetail!![0].additionalCharge = 10.0 })
        tap(row(0).btnProceedToPay)
        assertEquals("shopper@okbank", (paidWith() as UPIOption).vpa)
        // 500 plus the additional charge of 10.0 gives 510.0.
        assertEquals(510.0, api.toolbar!!.amount, 0.0)
    }

    @Test
    fun walletButtonPaysAndFailedRowFetchesAgain() {
        show(wallet("800"), wallet("", 0, "7002"), wallet("300"),
            api = StubApiLayer(PaymentParams("500"), balances = mapOf("7002" to "1200")))

        // A fetched wallet row ignores taps off its button; only a failed row (status 0)
        // refetches, and the button pays.
        tap(walletRow(2).itemView)
        assertNull(paidWith())
        tap(walletRow(0).btnClosedLoopWalletProceedToPay)
        assertSame(optionOf(0), paidWith())
        tap(walletRow(1).itemView)
        // The refetched "1200" from the stub shows as 1200.0.
        assertEquals(text(R.string.payu_balance) + "1200.0", walletRow(1).tvWalletBalance.text)
    }
}
