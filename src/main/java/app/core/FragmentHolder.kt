package app.core

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback selected by kind. Kind 0 hands the callback whether the call succeeded and the
 * response body, or false and the failure.
 */
class FragmentHolder(val callback: Function2<Any?, Any?, Any?>, val kind: Int) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        callback.invoke(response.isSuccessful, response.body())
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        callback.invoke(false, t)
    }
}
