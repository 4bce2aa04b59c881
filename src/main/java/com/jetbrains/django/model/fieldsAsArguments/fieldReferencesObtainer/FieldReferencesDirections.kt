/*
 * Decides which model fields a reference may name, by comparing each field's class name with the
 * relation kinds.
 */
package com.jetbrains.django.model.fieldsAsArguments.fieldReferencesObtainer

import com.jetbrains.django.model.modelApi.DjangoField

/** Which fields of a model a reference may name: its plain fields, and its relation fields of the given kinds. */
class FieldReferencesDirections(val includePlainFields: Boolean, vararg val relations: Relation) {
  enum class Relation(val fieldClassName: String) { FOREIGN_KEY("ForeignKey"), ONE_TO_ONE("OneToOneField"), MANY_TO_MANY("ManyToManyField") }

  /**
   * A listed relation passes and an unlisted one fails, even when plain fields are allowed. Any
   * other class name, null included, follows includePlainFields.
   */
  fun accepts(field: DjangoField): Boolean =
    Relation.entries.firstOrNull { it.fieldClassName == field.fieldClassName }?.let { it in relations } ?: includePlainFields

  companion object {
    @JvmField val ALL_EXCEPT_MANY_TO_MANY = arrayOf(Relation.FOREIGN_KEY, Relation.ONE_TO_ONE)
  }
}
