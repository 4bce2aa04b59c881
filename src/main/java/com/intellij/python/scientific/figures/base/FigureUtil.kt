/*
 * Converts between image bytes and BufferedImage, encodes images as PNG, and reads the stored
 * bytes of a figure component.
 */
package com.intellij.python.scientific.figures.base

import com.intellij.python.scientific.figures.WithBinaryContent
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import javax.imageio.ImageIO
import javax.swing.JComponent

object FigureUtil {
  @JvmStatic
  @Throws(IOException::class)
  fun fromRawBytes(bytes: ByteArray): BufferedImage = ImageIO.read(ByteArrayInputStream(bytes)) ?: throw IOException("Not an image")

  @JvmStatic
  fun toPng(image: BufferedImage): ByteArray = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

  /** The component's PNG, as the figure's content holds it. */
  @JvmStatic
  fun componentToByteArray(component: JComponent): ByteArray = (component as WithBinaryContent).getBytes()
}
