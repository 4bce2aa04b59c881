// Stand-in for the host IDE's diagram nodes and edges.
package com.intellij.diagram

interface DiagramNode<T> {
  val identifyingElement: T
  val tooltip: String?
}

interface DiagramEdge<T> {
  val source: DiagramNode<T>
  val target: DiagramNode<T>
}
