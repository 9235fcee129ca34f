/*
 * Obtains a fragment-scoped ViewModel in onBindingCreated, after the binding exists and before
 * initViews, then lets subclasses observe it in bindViewModel.
 */
package com.dreamlin.base.ui

import androidx.lifecycle.ViewModelProvider

abstract class VMFragment<B : Any, VM : BaseViewModel> : BaseFragment<B>() {
    lateinit var viewModel: VM

    fun viewModel(): VM = viewModel

    abstract fun getViewModelClass(): Class<VM>

    open fun bindViewModel() {}

    override fun onBindingCreated() {
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        bindViewModel()
    }
}
