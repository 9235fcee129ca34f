/*
 * Hosts a four-page market screen where a radio-group tab bar drives a ViewPager2 whose swiping is
 * turned off, so pages change only when a tab is checked. onTabChecked maps each tab id to a page
 * index and remembers the last id it handled. onBackPressed first offers the back event to the
 * current BaseFragment and otherwise falls through to tryFinish's double-press exit check. onInit
 * schedules a delayed tracking call, then wires the tab listener and the pager adapter.
 */
package com.velvoto.qmyzc.business.market

import android.widget.RadioGroup

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.dreamlin.adapt.AutoSize
import com.dreamlin.base.ui.BaseActivity
import com.dreamlin.base.ui.BaseFragment
import com.dreamlin.extension.toast
import com.velvoto.qmyzc.R
import com.velvoto.qmyzc.application.App
import com.velvoto.qmyzc.databinding.ActivityMarketBinding

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import privacy.EventTracker

class MarketActivity : BaseActivity<ActivityMarketBinding>() {

    /**
     * The value -1 means no tab has been handled yet, so the first check always passes the
     * equality guard.
     */
    private var checkedTabId = -1
    private fun onTabChecked(group: RadioGroup?, @IdRes checkId: Int) {
        // Checking the tab that is already selected does nothing, which avoids a redundant page
        // change.
        if (checkedTabId == checkId) {
            return
        }
        // Unknown ids fall back to the pager's current child count
        val currentIndex = when (checkId) {
            R.id.tabHome -> 0
            R.id.tabOthers -> 1
            R.id.tabVideos -> 2
            R.id.tabProfile -> 3
            else -> binding.viewPager.childCount
        }
        binding.viewPager.run {
            // Indexes at or beyond the adapter's item count are ignored, and with no adapter the
            // bound is 0, so the page does not move.
            if (currentIndex < adapter?.itemCount ?: 0) {
                setCurrentItem(currentIndex, true)
            }
        }

        // This is stored even when the index was out of range, so a repeat of the same id is
        // ignored afterwards.
        checkedTabId = checkId
    }

    override fun onInit() {
        // lifecycleScope cancels this coroutine if the activity is destroyed within the 6000 ms,
        // so track runs only if the activity lasts that long.
        lifecycleScope.launch {
            delay(6000)
            EventTracker.track()
        }
        AutoSize.adaptWidth(this, App.adaptSize())

        binding.tabBar.radioGroup.setOnCheckedChangeListener(::onTabChecked)

        binding.viewPager.run {
            // With swiping off, the tab bar is the only way to change pages.
            isUserInputEnabled = false
            adapter = object : FragmentStateAdapter(
                supportFragmentManager,
                lifecycle,
            ) {
                override fun getItemCount(): Int {
                    return 4
                }

                // Position 3, or any other value, yields the profile page, and this order must
                // match the indexes in onTabChecked.
                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> MarketHomeFragment()
                        1 -> MarketOthersFragment()
                        2 -> MarketVideosFragment()
                        else -> MarketProfileFragment()
                    }
                }
            }
        }


    }

    override fun getLayoutId(): Int = R.layout.activity_market

    // The container id is fixed; assigned values are ignored
    override var containerId: Int
        get() = R.id.fragmentContainer
        set(value) {}

    private var lastBackPressTime = 0L

    // Leaves only when back is pressed twice within 800 ms
    fun tryFinish() {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: presses at 1000 ms and 1500 ms differ by 500, which is under 800, so the
        // activity exits. Presses at 1000 ms and 2000 ms show the toast instead.
        if (currentTimeMillis - lastBackPressTime < 800L) {
            super.onBackPressed()
        } else {
            toast(R.string.exitHint)
        }
        // This is stored in both branches, so each toast restarts the 800 ms window.
        lastBackPressTime = currentTimeMillis
    }

    override fun onBackPressed() {
        // The fragment is asked only while it is added and not detached, and a true return
        // consumes the event.
        if (currentFragment?.isAdded == true && currentFragment?.isDetached == false && currentFragment is BaseFragment<*>) {
            val fragment = currentFragment as BaseFragment<*>
            if (!fragment.onBackPressed()) {
                tryFinish()
            }
        } else {
            tryFinish()
        }
    }
}
