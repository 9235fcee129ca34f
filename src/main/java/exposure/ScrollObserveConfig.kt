/*
 * Carries scroll exposure settings: a minimum offset that defaults to 30 and an optional callback
 * that by default returns true.
 */
package exposure

import com.bytedance.applog.exposure.ViewExposureParam
import h3.ExposureConfig

data class ScrollObserveConfig @JvmOverloads constructor(
    val minOffset: Int = 30,
    val scrollCallback: ((param: ViewExposureParam) -> Boolean)? = { true }
) : ExposureConfig
