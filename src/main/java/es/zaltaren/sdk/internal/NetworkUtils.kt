/*
 * Returns true only when there is an active network that reports itself connected; with no active
 * network the result is false.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isConnected(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
