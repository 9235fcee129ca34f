// Stand-in for the security SDK core (s6.SdkCore).
package s6

class SdkCore private constructor() {
    companion object {
        private val core = SdkCore()
        fun instance(): SdkCore = core
    }
}
