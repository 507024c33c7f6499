// Stand-in for the Kotlin runtime of the hybrid-app runtime: a JS-like object, its keys kept in
// insertion order.
package io.dcloud.uts

open class UTSJSONObject {
    internal val entries = LinkedHashMap<String, Any?>()

    operator fun set(key: String, value: Any?) {
        entries[key] = value
    }
}

/** Creates an empty object (an object literal {}). */
fun _uO(): UTSJSONObject = UTSJSONObject()
