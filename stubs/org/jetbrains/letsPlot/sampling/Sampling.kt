// Stand-in for the lets-plot library of the maker: sampling of a layer's data.
package org.jetbrains.letsPlot.sampling

class SamplingOptions(val name: String)

val samplingNone = SamplingOptions("none")
