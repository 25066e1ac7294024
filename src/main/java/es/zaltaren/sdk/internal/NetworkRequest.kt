/*
 * Carries optional network options. withOptions returns a new request instead of changing this
 * one.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.configuration.network.NetworkOptions

class NetworkRequest(builder: Builder) {
    val options: NetworkOptions? = builder.options

    fun withOptions(options: NetworkOptions?) = NetworkRequest(Builder().also { it.options = options })

    class Builder {
        var options: NetworkOptions? = null
    }
}
