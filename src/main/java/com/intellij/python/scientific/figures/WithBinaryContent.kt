/*
 * A single-method contract for a figure's raw bytes; FigureUtil.componentToByteArray casts
 * components to it to read them.
 */
package com.intellij.python.scientific.figures

/** Something that holds a figure's bytes, such as its PNG image. */
interface WithBinaryContent {
  fun getBytes(): ByteArray
}
