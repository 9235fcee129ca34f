/*
 * Result listener that gets either a success answer, which may be null, or a failure message.
 */
package configlistener

interface ConfigCallback<T> {
    fun onSuccess(response: T?)

    fun onFailed(msg: String?)
}
