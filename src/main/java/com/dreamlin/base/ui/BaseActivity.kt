/*
 * Inflates getLayoutId, sets it as content and builds the typed binding B by reflection. It then
 * runs initBar, initView and onInit in that order, so all three can use binding. currentFragment
 * is whatever fragment is shown in containerId, which defaults to the window content.
 */
package com.dreamlin.base.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class BaseActivity<B : Any> : AppCompatActivity() {
    lateinit var binding: B

    open var containerId: Int = android.R.id.content

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(containerId)

    abstract fun getLayoutId(): Int

    open fun initBar() {}

    open fun initView() {}

    open fun onInit() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(getLayoutId(), null)
        setContentView(root)
        binding = createBinding(this, root)
        initBar()
        initView()
        onInit()
    }

    /**
     * Adds rather than replaces, so earlier fragments stay underneath; the tag names both the
     * fragment and its back stack entry.
     */
    fun navigateFragment(tag: String, factory: () -> Fragment) {
        supportFragmentManager.beginTransaction().add(containerId, factory(), tag).addToBackStack(tag).commit()
    }
}
