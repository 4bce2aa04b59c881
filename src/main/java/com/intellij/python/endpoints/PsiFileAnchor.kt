/*
 * Wraps one integer text offset, and its shared externalizer stores it as a single four-byte int,
 * reading back exactly what save wrote.
 */
package com.intellij.python.endpoints

import com.intellij.util.io.DataExternalizer
import org.jetbrains.annotations.ApiStatus
import java.io.DataInput
import java.io.DataOutput

@ApiStatus.Internal
data class PsiFileAnchor(val psiTextOffset: Int) {
  companion object {
    val EXTERNALIZER = object : DataExternalizer<PsiFileAnchor> {
      override fun save(out: DataOutput, value: PsiFileAnchor) {
        out.writeInt(value.psiTextOffset)
      }

      // Must read exactly the one int that save writes, unchecked, so negative offsets come back
      // unchanged.
      override fun read(`in`: DataInput): PsiFileAnchor {
        return PsiFileAnchor(`in`.readInt())
      }
    }
  }
}
