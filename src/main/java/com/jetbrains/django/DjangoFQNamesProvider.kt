package com.jetbrains.django

import com.jetbrains.python.nameResolver.FQNamesProvider

private val MODEL_FIELD_CLASSES = listOf(
  "AutoField", "BigAutoField", "SmallAutoField", "BigIntegerField", "BinaryField", "BooleanField", "CharField", "DateField",
  "DateTimeField", "DecimalField", "DurationField", "EmailField", "FileField", "FilePathField", "FloatField", "GenericIPAddressField",
  "ImageField", "IntegerField", "JSONField", "PositiveBigIntegerField", "PositiveIntegerField", "PositiveSmallIntegerField",
  "SlugField", "SmallIntegerField", "TextField", "TimeField", "URLField", "UUIDField", "ForeignKey", "OneToOneField", "ManyToManyField")

/** Fully qualified names of Django's model base class, its model field classes and the admin's register function. */
enum class DjangoFQNamesProvider(override val names: Array<String>) : FQNamesProvider {
  DJANGO_MODEL_CLASS(arrayOf("django.db.models.Model", "django.db.models.base.Model")),
  MODEL_FIELD(MODEL_FIELD_CLASSES.map { "django.db.models.$it" }.toTypedArray()),
  ADMIN_REGISTER_FUNCTION(arrayOf("django.contrib.admin.site.register", "django.contrib.admin.sites.site.register")),
}
