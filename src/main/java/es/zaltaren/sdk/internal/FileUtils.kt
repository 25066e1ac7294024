/*
 * File helpers that log a tree, empty a folder and write bytes, each doing nothing for a folder it
 * cannot list.
 */
package es.zaltaren.sdk.internal

import java.io.File
import java.io.IOException

object FileUtils {
    /**
     * Logs the tree under the file, indented by depth.
     */
    @JvmStatic
    fun traverse(file: File, depth: Int) {
        Logger.log("  ".repeat(depth) + file.name, "thread_info")
        file.listFiles()?.forEach { traverse(it, depth + 1) }
    }

    @JvmStatic
    fun deleteContents(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * Creates missing parent folders first, and returns false only on IOException.
     */
    @JvmStatic
    fun write(file: File, bytes: ByteArray): Boolean = try {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        true
    } catch (e: IOException) {
        false
    }
}
