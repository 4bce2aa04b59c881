/*
 * Makes a static figure by encoding a BufferedImage to PNG, wrapping the bytes in an in-memory
 * plot.png and showing it in the editor type that IMAGE_EDITOR_TYPE names. The private constructor
 * leaves createDefault as the only way to build one, so the content is always an
 * ImageContentPanel.
 */
package com.intellij.python.scientific.figures.image

import com.intellij.openapi.project.Project
import com.intellij.python.scientific.figures.base.FigureBase
import com.intellij.python.scientific.figures.base.FigureContentPanelBase
import com.intellij.python.scientific.figures.base.FigureUtil
import java.awt.image.BufferedImage
import javax.swing.JComponent

/** A static figure: its PNG shown in the image viewer. */
class ImageFigure private constructor(content: ImageContentPanel, additionalPanel: JComponent?) : FigureBase(content, null, additionalPanel) {
  class ImageContentPanel(private val file: ImageVirtualFile, project: Project) : FigureContentPanelBase(file, project, IMAGE_EDITOR_TYPE) {
    override fun getFileWithBinaryContent(): ImageVirtualFile = file
    /**
     * Always true, since createDefault encodes the PNG before this panel exists.
     */
    override fun isPngAvailable(): Boolean = true
    override fun getFormat(): String = "png"
  }

  companion object {
    const val IMAGE_EDITOR_TYPE = "images"

    @JvmStatic
    fun createDefault(image: BufferedImage, project: Project, additionalPanel: JComponent? = null): ImageFigure =
      ImageFigure(ImageContentPanel(ImageVirtualFile("plot.png", FigureUtil.toPng(image)), project), additionalPanel)
  }
}
