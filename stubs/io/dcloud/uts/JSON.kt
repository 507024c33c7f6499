// Stand-in for the Kotlin runtime of the hybrid-app runtime: JSON.stringify as in JS.
package io.dcloud.uts

object JSON {
    /** The value as JSON text: objects, maps, lists, arrays, sets, strings, numbers, booleans, null. */
    fun stringify(value: Any?): String {
        val sb = StringBuilder()
        write(sb, value)
        return sb.toString()
    }

    private fun write(sb: StringBuilder, value: Any?) {
        when (value) {
            null -> sb.append("null")
            is UTSJSONObject -> writeMap(sb, value.entries)
            is Map<*, *> -> writeMap(sb, value)
            is Iterable<*> -> writeList(sb, value)
            is Array<*> -> writeList(sb, value.asList())
            is Boolean -> sb.append(value)
            is Number -> sb.append(numberText(value))
            else -> writeString(sb, value.toString())
        }
    }

    private fun writeMap(sb: StringBuilder, map: Map<*, *>) {
        sb.append('{')
        var first = true
        for ((k, v) in map) {
            if (!first) sb.append(',')
            first = false
            writeString(sb, k.toString())
            sb.append(':')
            write(sb, v)
        }
        sb.append('}')
    }

    private fun writeList(sb: StringBuilder, list: Iterable<*>) {
        sb.append('[')
        var first = true
        for (v in list) {
            if (!first) sb.append(',')
            first = false
            write(sb, v)
        }
        sb.append(']')
    }

    /** Integral values without ".0" (as JS prints them); NaN and infinities as null. */
    private fun numberText(n: Number): String {
        if (n is Double || n is Float) {
            val d = n.toDouble()
            if (d.isNaN() || d.isInfinite()) return "null"
            // From 1e15 up, and for fractions of 1e7 or more or below 1e-3, Kotlin's toString
            // writes an exponent, as in 1.0E15 or 1.5E-4, where JS's JSON.stringify writes
            // 1000000000000000 and 0.00015.
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return d.toLong().toString()
            return d.toString()
        }
        return n.toString()
    }

    private fun writeString(sb: StringBuilder, s: String) {
        sb.append('"')
        for (c in s) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                '\b' -> sb.append("\\b")
                '\u000C' -> sb.append("\\f")
                else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
            }
        }
        sb.append('"')
    }
}
