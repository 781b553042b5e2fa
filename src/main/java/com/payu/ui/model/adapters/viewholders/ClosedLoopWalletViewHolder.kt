/*
 * Holds the views of a closed-loop wallet row and turns its taps into view model calls. The button
 * always hands the row's mode to onPaymentModeClicked, which pays once the balance is fetched and
 * refetches otherwise. A tap elsewhere on the row does so only after a failed fetch.
 */
package com.payu.ui.model.adapters.viewholders

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.base.models.SodexoCardOption
import com.payu.ui.R
import com.payu.ui.viewmodel.PaymentViewModel

class ClosedLoopWalletViewHolder(
    view: View,
    val context: Context?,
    val viewModel: PaymentViewModel,
    val quickOptionList: ArrayList<PaymentMode>
) : RecyclerView.ViewHolder(view) {
    val ivPaymentOptionIcon: ImageView = view.findViewById(R.id.ivPaymentOptionIcon)
    val tvWalletName: TextView = view.findViewById(R.id.tvWalletName)
    val tvWalletBalance: TextView = view.findViewById(R.id.tvWalletBalance)
    val tvLowBalance: TextView = view.findViewById(R.id.tvLowBalance)
    val tvErrorButton: TextView = view.findViewById(R.id.tvErrorButton)
    val btnClosedLoopWalletProceedToPay: Button = view.findViewById(R.id.btnClosedLoopWalletProceedToPay)

    init {
        // Proceed to Pay and Recharge and pay both go to the view model, which pays.
        btnClosedLoopWalletProceedToPay.setOnClickListener {
            // bindingAdapterPosition picks the mode at tap time, so listeners set once in init
            // follow later rebinds.
            viewModel.onPaymentModeClicked(quickOptionList[bindingAdapterPosition])
        }
        // A row whose balance could not be fetched fetches it again when tapped.
        view.setOnClickListener {
            val paymentMode = quickOptionList[bindingAdapterPosition]
            // The cast needs each wallet mode's first option to be a SodexoCardOption; status 0
            // means the last fetch failed.
            if ((paymentMode.optionDetail?.get(0) as SodexoCardOption).fetchedStatus == 0) {
                viewModel.onPaymentModeClicked(paymentMode)
            }
        }
    }
}
