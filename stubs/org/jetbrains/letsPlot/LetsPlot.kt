// Stand-in for the lets-plot library of the maker: plots built from features and written as a spec map.
package org.jetbrains.letsPlot

import org.jetbrains.letsPlot.intern.Plot

/**
 * Takes no aesthetic mapping, unlike lets-plot's letsPlot, which also accepts one.
 */
fun letsPlot(data: Map<*, *>? = null): Plot = Plot(data, emptyList())
