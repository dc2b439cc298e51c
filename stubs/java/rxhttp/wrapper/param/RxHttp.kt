// Stand-in for RxHttp, which is not served: only the members this app calls. Requests go through
// okhttp on the io scheduler; the JSON answer becomes the asked class through gson.
package rxhttp.wrapper.param

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class RxHttp private constructor(private val url: String, private val isPost: Boolean) {
    private val params = LinkedHashMap<String, Any?>()

    fun add(key: String, value: Any?): RxHttp {
        params[key] = value
        return this
    }

    fun <T : Any> asClass(type: Class<T>): Observable<T> = Observable.fromCallable {
        val request = Request.Builder().url(if (url.startsWith("http")) url else baseUrl + url)
        if (isPost) {
            val body = FormBody.Builder()
            params.forEach { (key, value) -> if (value != null) body.add(key, value.toString()) }
            request.post(body.build())
        }
        client.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            gson.fromJson(response.body!!.string(), type) ?: throw IOException("Empty answer for $url")
        }
    }.subscribeOn(Schedulers.io())

    inline fun <reified T : Any> asClass(): Observable<T> = asClass(T::class.java)

    companion object {
        private val client = OkHttpClient()
        private val gson = Gson()

        /** Where relative paths such as "api/getPolicy" are sent; the app sets it at start. */
        @JvmStatic
        var baseUrl = ""

        @JvmStatic
        fun postForm(path: String) = RxHttp(path, true)

        @JvmStatic
        fun get(url: String) = RxHttp(url, false)
    }
}
