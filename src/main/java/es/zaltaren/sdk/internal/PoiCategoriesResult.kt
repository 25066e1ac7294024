package es.zaltaren.sdk.internal

/**
 * The categories read, and whether any were stored.
 */
class PoiCategoriesResult<T>(val categories: T, val isStored: Boolean)
