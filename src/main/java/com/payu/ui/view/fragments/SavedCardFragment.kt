/*
 * Shows a saved card's number and pays with it when btnPay is tapped, through the activity's
 * shared PaymentViewModel.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.viewmodel.PaymentViewModel

/**
 * Pays with a tokenized saved card from the global vault, given as the "paymentOption" argument.
 */
class SavedCardFragment : Fragment(R.layout.fragment_saved_card) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a "paymentOption" argument the view stays unbound and no listener is set.
        val paymentOption = requireArguments().getParcelable<SavedCardOption>("paymentOption") ?: return
        view.findViewById<TextView>(R.id.tvCardNumber).text = paymentOption.cardNumber
        view.findViewById<Button>(R.id.btnPay).setOnClickListener {
            // Passing the option's own paymentType means makePayment keeps the type the option
            // already holds.
            ViewModelProvider(requireActivity())[PaymentViewModel::class.java].makePayment(paymentOption.paymentType, paymentOption)
        }
    }
}
