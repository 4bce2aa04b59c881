// Stand-in for the host IDE's editor colours: one light scheme.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.awt.Color

class TextAttributesKey private constructor(val externalName: String) {
  companion object {
    /**
     * Makes a new key on each call, and keys match by identity, whereas the IDE returns one shared
     * key per name.
     */
    @JvmStatic fun createTextAttributesKey(name: String) = TextAttributesKey(name)
  }
}

object CodeInsightColors {
  @JvmField val MATCHED_BRACE_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("MATCHED_BRACE_ATTRIBUTES")
}

class EditorColorsScheme(val defaultBackground: Color, private val attributes: Map<TextAttributesKey, TextAttributes>) {
  fun getAttributes(key: TextAttributesKey): TextAttributes = attributes[key] ?: TextAttributes()
}

class EditorColorsManager {
  val globalScheme = EditorColorsScheme(Color.WHITE, mapOf(CodeInsightColors.MATCHED_BRACE_ATTRIBUTES to TextAttributes(null, Color(0x99, 0xCC, 0xFF))))

  companion object {
    private val instance = EditorColorsManager()
    @JvmStatic fun getInstance(): EditorColorsManager = instance
  }
}
