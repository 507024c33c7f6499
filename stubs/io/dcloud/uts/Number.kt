// Stand-in for the Kotlin runtime of the hybrid-app runtime: JS number operations on Kotlin Number.
package io.dcloud.uts

/** ++ on a number, keeping its kind (Int stays Int, Double stays Double, ...). */
operator fun Number.inc(): Number = when (this) {
    is Int -> this + 1
    is Long -> this + 1
    is Short -> this + 1
    is Byte -> this + 1
    is Float -> this + 1
    else -> this.toDouble() + 1
}

/** The number written in the radix (2 to 36), as JS's Number.prototype.toString(radix); fractions in radix 10 only. */
fun Number.toString(radix: Int): String {
    require(radix in 2..36) { "radix must be between 2 and 36" }
    val d = this.toDouble()
    if (this is Int || this is Long || this is Short || this is Byte) {
        return java.lang.Long.toString(this.toLong(), radix)
    }
    if (d.isNaN()) return "NaN"
    if (d.isInfinite()) return if (d > 0) "Infinity" else "-Infinity"
    if (d == Math.rint(d) && Math.abs(d) < 9.0E18) return java.lang.Long.toString(d.toLong(), radix)
    // A fraction is written only in radix 10 (the module writes counts, which are integers).
    require(radix == 10) { "fractions are written only in radix 10" }
    // Unlike JS, 1e19 comes out as 1.0E19 here; JS writes 10000000000000000000.
    return d.toString()
}
