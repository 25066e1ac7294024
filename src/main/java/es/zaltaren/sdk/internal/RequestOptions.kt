/*
 * Carries optional request parameters; withParams builds a fresh instance and leaves this one
 * unchanged.
 */
package es.zaltaren.sdk.internal

class RequestOptions(builder: Builder) {
    val params: Map<String, String>? = builder.params

    fun withParams(params: Map<String, String>?) = RequestOptions(Builder().also { it.params = params })

    class Builder {
        var params: Map<String, String>? = null
    }
}
