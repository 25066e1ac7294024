/*
 * Converts org.json arrays into plain Kotlin lists. An array of objects becomes a list of maps,
 * with nested objects rebuilt as nested maps without recursion. An array of any values becomes a
 * list of their string forms.
 */
package es.zaltaren.sdk.internal

import java.util.Stack
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonConverter {

    companion object {

        @JvmStatic
        fun jsonArrayToMapList(array: JSONArray): List<Map<String, Any>> {
            val items: MutableList<Map<String, Any>> = ArrayList()
            val length = array.length()
            var i = 0
            if (length > 0) {
                do {
                    try {
                        items.add(jsonObjectToMap(array.getJSONObject(i++)))
                    } catch (ignored: JSONException) {
                    }
                } while (i < length)
            }
            return items
        }

        @JvmStatic
        fun jsonArrayToStringList(array: JSONArray): List<String> {
            val items: MutableList<String> = ArrayList()
            val length = array.length()
            var i = 0
            if (length > 0) {
                do {
                    items.add(array.get(i++).toString())
                } while (i < length)
            }
            return items
        }

        @Throws(JSONException::class)
        private fun jsonObjectToMap(obj: JSONObject?): Map<String, Any> {
            val result: MutableMap<String, Any> = HashMap()
            if (obj == null) return result
            val checking = Stack<Any>()
            val jsonObjects = Stack<MutableMap<String, Any>>()
            checking.push(obj)
            jsonObjects.push(result)
            while (!checking.isEmpty()) {
                val current = checking.pop() as JSONObject
                val newJSONObjects = jsonObjects.pop()
                val iter = current.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    val value = current[key]
                    if (value is JSONObject) {
                        checking.push(value)
                        val newJSONObject: MutableMap<String, Any> = LinkedHashMap()
                        jsonObjects.push(newJSONObject)
                        newJSONObjects[key] = newJSONObject
                    } else {
                        newJSONObjects[key] = value!!
                    }
                }
            }
            return result
        }
    }
}
