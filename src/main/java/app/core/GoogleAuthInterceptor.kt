package app.core

import com.google.auth.oauth2.GoogleCredentials
import okhttp3.Interceptor
import okhttp3.Response

class GoogleAuthInterceptor(private val credentials: GoogleCredentials) : Interceptor {
    /**
     * Every request gets a freshly refreshed access token as a bearer token, which replaces any
     * Authorization header already set.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // Attaches the credentials' access token as a bearer token
        val token = credentials.refreshAccessToken()
        var request = chain.request()
        request = request.newBuilder()
            .header("Authorization", "Bearer ${token.tokenValue}")
            .build()
        return chain.proceed(request)
    }
}
