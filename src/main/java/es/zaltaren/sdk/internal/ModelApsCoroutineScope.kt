package es.zaltaren.sdk.internal

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * [CoroutineScope] backed by its own scope built from the given context.
 */
class ModelApsCoroutineScope(
    val modelApsDao: ModelApDao,
    coroutineContext: CoroutineContext = Dispatchers.IO
) : CoroutineScope {

    /**
     * The default context is Dispatchers.IO; CoroutineScope adds a Job when the context has none.
     */
    private val scope = CoroutineScope(coroutineContext)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

}
