// Stand-in for the lets-plot library of the maker: cartesian coordinates.
package org.jetbrains.letsPlot.coord

import org.jetbrains.letsPlot.intern.OptionsMap

fun coordCartesian(xlim: Pair<Number?, Number?>? = null, ylim: Pair<Number?, Number?>? = null): OptionsMap =
  OptionsMap("coord", mapOf("name" to "cartesian", "xlim" to xlim, "ylim" to ylim))
