// Stand-in for the host IDE's element types and token sets, written here from the callers.
package com.intellij.psi.tree

import com.intellij.lang.Language

open class IElementType(val debugName: String, val language: Language?) {
  override fun toString(): String = debugName
}

class TokenSet private constructor(private val types: Set<IElementType>) {
  fun contains(type: IElementType?): Boolean = type in types

  companion object {
    @JvmStatic fun create(vararg types: IElementType) = TokenSet(types.toSet())
    /**
     * Empty in this stub; in the IDE it holds TokenType.WHITE_SPACE.
     */
    @JvmField val WHITE_SPACE = TokenSet(emptySet())
  }
}
