/*
 * request runs a suspend call in viewModelScope and passes the result to onSuccess only when the
 * call returns. A 401 HttpException sets tokenExpired and skips onError. Other failures pass the
 * HTTP error body text, or else the exception message, to onError.
 */
package com.dreamlin.base.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.HttpException

open class BaseViewModel : ViewModel() {
    val tokenExpired = MutableLiveData<Boolean>()

    protected fun <T> request(block: suspend () -> T, onError: (String?) -> Unit = {}, onSuccess: (T) -> Unit) {
        viewModelScope.launch {
            val result = try {
                block()
            } catch (e: CancellationException) {
                // Rethrown so that cancellation, such as when the ViewModel is cleared, ends the
                // coroutine instead of being reported as an error.
                throw e
            } catch (e: Exception) {
                if (e is HttpException && e.code() == 401) {
                    tokenExpired.value = true
                } else {
                    onError((e as? HttpException)?.response()?.errorBody()?.string() ?: e.message)
                }
                return@launch
            }
            onSuccess(result)
        }
    }
}
