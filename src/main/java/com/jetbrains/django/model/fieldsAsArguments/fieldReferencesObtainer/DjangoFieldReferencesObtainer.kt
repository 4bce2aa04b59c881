/*
 * Maps each field name of a Django model to the field and to a supplier of its declaring element.
 * Only the fields that the directions accept are kept.
 */
package com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer

import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.jetbrains.django.model.modelApi.DjangoField
import com.jetbrains.django.model.modelApi.DjangoModelClass
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.types.TypeEvalContext
import java.util.function.Supplier

object DjangoFieldReferencesObtainer {
  @JvmStatic fun getFieldReferencesForModel(pyClass: PyClass, context: TypeEvalContext,
                                            directions: FieldReferencesDirections): Map<String, Pair<DjangoField, Supplier<PsiElement?>>> {
    // A class that is not a model yields an empty map.
    val model = DjangoModelClass.createIfModel(pyClass, context) ?: return emptyMap()
    return model.getFields(context).filter(directions::accepts).associate { field ->
      val pointer = SmartPointerManager.createPointer<PsiElement>(field.target)
      // The smart pointer lets the supplier find the element again after edits, and it gives null
      // once the element is gone.
      field.name to (field to Supplier { pointer.element })
    }
  }
}
