/*
 * Turns quick-option taps into api layer calls and reports results through LiveData that the
 * activity observes. A SodexoCardOption whose balance is not fetched starts a balance fetch. The
 * answer updates that option in place and publishes its mode. Anything else is paid by handing the
 * option and the toolbar amount to updatePaymentState.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.Callback
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    /** The screen to open. */
    val fragmentToOpen = MutableLiveData<FragmentModel>()

    /** A mode whose balance fetch returned; the screen that shows it binds its row again. */
    val balanceFetched = MutableLiveData<PaymentMode>()

    /**
     * A Sodexo or closed-loop wallet option whose balance is not fetched is fetched again; any
     * other mode is paid.
     */
    fun onPaymentModeClicked(paymentMode: PaymentMode) {
        val paymentOption = paymentMode.optionDetail?.get(0)
        if (paymentOption is SodexoCardOption && paymentOption.fetchedStatus != 1) {
            // Reset to fetching so a rebind before the answer shows that state.
            paymentOption.fetchedStatus = -1
            SdkUiInitializer.apiLayer?.fetchBalance(paymentOption, object : Callback {
                override fun onResponse(success: Boolean, response: Any?) {
                    if (success) {
                        paymentOption.balance = response.toString()
                    }
                    // A failure keeps the old balance and sets status 0, which the wallet row's
                    // tap handler treats as retryable.
                    paymentOption.fetchedStatus = if (success) 1 else 0
                    // setValue must run on the main thread, so the api layer has to answer there.
                    balanceFetched.value = paymentMode
                }
            })
        } else {
            makePayment(paymentMode.type, paymentOption)
        }
    }

    fun makePayment(paymentType: PaymentType?, paymentOption: PaymentOption?) {
        // No option, as for a mode without optionDetail, pays nothing.
        paymentOption ?: return
        paymentOption.paymentType = paymentType
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(paymentOption, null),
            ViewUtils.getToolbar(getApplication(), paymentOption.additionalCharge)
        )
    }
}
