/*
 * Links the loading of model files into a chain: each finished file triggers processing of the
 * rest of the queue.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.Building

/**
 * Once a model file is loaded, takes it off the queue and goes on with the rest.
 */
class ModelLoadCallback(
    private val modelQueue: ModelQueue,
    private val modelFile: ModelFile,
    private val queue: MutableList<ModelFile>,
    private val buildings: List<Building>
) {
    fun onLoaded() {
        // The file is removed before processQueue runs, so the list passed on no longer holds it.
        queue.remove(modelFile)
        modelQueue.processQueue(buildings, queue)
    }
}
