/*
 * Keeps the user's agreement as a persisted flag, false until agree() runs.
 */
package privacy

import com.dreamlin.data_core.share.CoreMMKV
import com.velvoto.qmyzc.application.App

object AgreementState {
    fun isAgreed(): Boolean = CoreMMKV.mmkv.decodeBool("agreed", false)

    fun agree() {
        // The flag is written before startConsented, so a call to isAgreed made during it returns
        // true.
        CoreMMKV.mmkv.encode("agreed", true)
        App.instance.startConsented()
    }
}
