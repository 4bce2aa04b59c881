/*
 * Lists the qualified Python names that mark Django models, model field classes and admin
 * registration, for name resolution to match against.
 */
package com.jetbrains.django

import com.jetbrains.python.nameResolver.FQNamesProvider

/**
 * Holds short names only; MODEL_FIELD prefixes each one, so CharField becomes
 * django.db.models.CharField.
 */
private val MODEL_FIELD_CLASSES = listOf(
  "AutoField", "BigAutoField", "BigIntegerField", "BooleanField", "CharField", "DateField", "DateTimeField", "DecimalField",
  "EmailField", "FileField", "FloatField", "ImageField", "IntegerField", "JSONField", "PositiveIntegerField", "SlugField",
  "SmallIntegerField", "TextField", "TimeField", "URLField", "UUIDField", "ForeignKey", "OneToOneField", "ManyToManyField")

enum class DjangoFQNamesProvider(override val names: Array<String>) : FQNamesProvider {
  // Each entry has two paths, so both the package import and the defining module match.
  DJANGO_MODEL_CLASS(arrayOf("django.db.models.Model", "django.db.models.base.Model")),
  MODEL_FIELD(MODEL_FIELD_CLASSES.map { "django.db.models.$it" }.toTypedArray()),
  ADMIN_REGISTER_FUNCTION(arrayOf("django.contrib.admin.site.register", "django.contrib.admin.sites.site.register")),
}
