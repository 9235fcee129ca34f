/*
 * Creates its ViewModel before super.onCreate, so that initView and onInit can use it, and calls
 * handleTokenExpired whenever the ViewModel's tokenExpired changes.
 */
package com.dreamlin.base.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

abstract class VMActivity<B : Any, VM : BaseViewModel> : BaseActivity<B>() {
    lateinit var viewModel: VM

    abstract fun getViewModelClass(): Class<VM>

    open fun handleTokenExpired() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        viewModel.tokenExpired.observe(this) { handleTokenExpired() }
        super.onCreate(savedInstanceState)
    }
}
