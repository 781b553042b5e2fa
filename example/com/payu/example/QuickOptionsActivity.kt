/*
 * Shows quick payment options in a list with a fragment container beneath it, both tied to one
 * PaymentViewModel scoped to this activity, the same instance SavedCardFragment gets from
 * requireActivity(). The adapter receives that view model. The view model answers through two
 * LiveData values: a fragment to swap into the container, and a mode whose balance fetch returned.
 */
package com.payu.example

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.ui.model.adapters.QuickOptionsAdapter
import com.payu.ui.viewmodel.PaymentViewModel

/**
 * The library's caller: a screen that shows the quick options, opens the screen that the view
 * model asks for and binds a row again when its balance fetch returns.
 */
open class QuickOptionsActivity : FragmentActivity() {
    lateinit var viewModel: PaymentViewModel
    lateinit var recyclerView: RecyclerView

    fun show(modes: ArrayList<PaymentMode>) {
        viewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        val adapter = QuickOptionsAdapter(this, viewModel, modes)
        recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val container = FrameLayout(this)
        container.id = View.generateViewId()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(recyclerView)
            addView(container)
        })
        viewModel.fragmentToOpen.observe(this) {
            supportFragmentManager.beginTransaction().replace(container.id, it.fragment!!).commitNow()
        }
        // indexOf compares by identity, since PaymentMode defines no equals, so only the very
        // instance the list holds finds its row.
        viewModel.balanceFetched.observe(this) { adapter.notifyItemChanged(modes.indexOf(it)) }
    }
}
