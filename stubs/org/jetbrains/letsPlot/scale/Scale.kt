// Stand-in for the lets-plot library of the maker: the y limits.
package org.jetbrains.letsPlot.scale

import org.jetbrains.letsPlot.intern.Scale

fun ylim(limits: Pair<Number, Number>): Scale = Scale("y", listOf(limits.first, limits.second))
