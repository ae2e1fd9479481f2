/*
 * OkHttp interceptor that resends a failing request up to three times in total, waiting longer
 * before each retry. A success or a 400, 401, 403 or 404 response stops the loop at once, while
 * other status codes and IOExceptions lead to another attempt.
 */
package com.mivolix.warranty.managers

import android.util.Log

import java.io.IOException
import java.net.HttpURLConnection

import okhttp3.Interceptor
import okhttp3.Response

class RetryInterceptor : Interceptor {
    private val maxRetries = 3
    
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response? = null
        val request = chain.request()
        var tryCount = 0
        var done = false
        
        while (!done && tryCount < maxRetries) {
            try {
                response = chain.proceed(request)
                // Success and these client errors end the retry loop
                done = response.isSuccessful ||
                       response.code in setOf(HttpURLConnection.HTTP_BAD_REQUEST, 
                                              HttpURLConnection.HTTP_UNAUTHORIZED,
                                              HttpURLConnection.HTTP_FORBIDDEN,
                                              HttpURLConnection.HTTP_NOT_FOUND)
            } catch (e: IOException) {
                Log.e("RetryInterceptor", "Attempt ${tryCount + 1}/$maxRetries failed with: ${e.message}")
                // An IOException on the final attempt propagates to the caller; earlier ones are
                // only logged.
                if (tryCount + 1 >= maxRetries) throw e
            }
            
            tryCount++
            
            if (!done && tryCount < maxRetries) {
                // Close the response body before retrying
                response?.close()
                // Wait for a short period before retrying
                val delay = (1000L * (1 shl (tryCount - 1)))
                Log.d("RetryInterceptor", "Retrying in ${delay}ms")
                // The delay doubles with each retry: 1000 ms after the first attempt and 2000 ms
                // after the second, and the calling thread blocks meanwhile.
                Thread.sleep(delay)
            }
        }
        
        // After three non-terminal responses, the last one is returned unclosed.
        return response!!
    }
}
