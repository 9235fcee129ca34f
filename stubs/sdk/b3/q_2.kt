// Stand-in for the device-id SDK config (b3.q_2).
package b3

class q_2(val appKey: String, val info: String) {
    var callback: ((String?, Throwable?) -> Unit)? = null
    var debug = false
    var mode = 0

    fun J0(callback: (String?, Throwable?) -> Unit) { this.callback = callback }
    fun D0(debug: Boolean) { this.debug = debug }
    fun O0(mode: Int) { this.mode = mode }
}
