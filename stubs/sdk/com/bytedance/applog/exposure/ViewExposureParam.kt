// Stand-in for the Bytedance view exposure parameter (com.bytedance.applog.exposure.ViewExposureParam).
package com.bytedance.applog.exposure

class ViewExposureParam
