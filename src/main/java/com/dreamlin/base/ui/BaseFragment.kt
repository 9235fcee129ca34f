/*
 * Inflates its layout, binds it by reflection, then calls onBindingCreated and initViews, and
 * routes View clicks to onViewClick. It pushes further pages by adding them over the host's
 * container. It closes itself by popping its own back stack entry or by removing itself.
 */
package com.dreamlin.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment<B : Any> : Fragment(), View.OnClickListener {
    lateinit var binding: B

    fun binding(): B = binding

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    internal open fun onBindingCreated() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Fragments are stacked with add, so a clickable root absorbs touches that would otherwise
        // reach the page beneath.
        view.isClickable = true
        binding = createBinding(this, view)
        onBindingCreated()
        initViews()
    }

    override fun onClick(v: View) = onViewClick(v)

    open fun onViewClick(v: View) {}

    fun startFragment(tag: String, factory: () -> Fragment) = startFragment(tag, factory, null)

    fun startFragment(tag: String, factory: () -> Fragment, args: Bundle? = null, addToBackStack: Boolean = true) {
        val page = factory()
        args?.let { page.arguments = it }
        val host = requireActivity()
        val transaction = host.supportFragmentManager.beginTransaction()
            .add((host as? BaseActivity<*>)?.containerId ?: android.R.id.content, page, tag)
        if (addToBackStack) transaction.addToBackStack(tag)
        transaction.commit()
    }

    /**
     * True when any back stack entry carries this fragment's tag as its name.
     */
    private fun inBackStack(): Boolean = parentFragmentManager.run {
        (0 until backStackEntryCount).any { getBackStackEntryAt(it).name == tag }
    }

    /**
     * A root page was not pushed to the back stack and is the first fragment the manager holds
     * with this container id.
     */
    private fun isRootPage(): Boolean =
        !inBackStack() && parentFragmentManager.fragments.firstOrNull { it.id == id } === this

    fun popBack() {
        val manager = parentFragmentManager
        // Name of the newest back stack entry, or null when the stack is empty.
        val top = manager.backStackEntryCount.takeIf { it > 0 }?.let { manager.getBackStackEntryAt(it - 1).name }
        if (isRootPage()) requireActivity().finish()
        // Pops only when this fragment's entry is on top; otherwise it removes the fragment in a
        // plain transaction.
        if (top == tag) manager.popBackStack() else manager.beginTransaction().remove(this).commit()
    }

    open fun onBackPressed(): Boolean {
        // Returns false for a root page so that the host falls back to its default back handling.
        if (isRootPage()) return false
        popBack()
        return true
    }
}
