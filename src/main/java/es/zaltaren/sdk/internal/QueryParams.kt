/*
 * Wraps a string-to-string map of query values, empty by default.
 */
package es.zaltaren.sdk.internal

class QueryParams(@JvmField val values: Map<String, String> = emptyMap())
