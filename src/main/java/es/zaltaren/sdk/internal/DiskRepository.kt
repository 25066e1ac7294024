/*
 * Maps a building id to folders under one root, models/<id> and updates/<id>, plus a shared zips
 * folder; nothing is created on disk here.
 */
package es.zaltaren.sdk.internal

import java.io.File

/**
 * Where positioning models are kept: one folder per building, its updates apart, and the zips of
 * all buildings together.
 */
class DiskRepository(private val root: File) {
    fun getModelDir(buildingId: String) = File(root, "models/$buildingId")

    fun getZipDir() = File(root, "zips")

    fun getUpdateDir(buildingId: String) = File(root, "updates/$buildingId")
}
