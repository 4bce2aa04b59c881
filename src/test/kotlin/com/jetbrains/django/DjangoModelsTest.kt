/*
 * Checks the Django model API on one fixture. In models.py, Author and Book derive models.Model,
 * Novel derives Book, and Plain has a field but no model base. In admin.py, register is called at
 * top level, inside a function and inside a class body. JUnit Jupiter makes a fresh instance per
 * test by default, so the project, its PyFile and the TypeEvalContext are rebuilt for each test.
 * model() wraps a top-level class with createIfModel under that context.
 */
package com.jetbrains.django

import com.intellij.python.pro.projectOf
import com.intellij.python.pro.psiFile
import com.jetbrains.django.model.modelApi.DjangoModelClass
import com.jetbrains.django.model.modelApi.RegisteredModelsVisitor
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.types.TypeEvalContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class DjangoModelsTest {
  private val project = projectOf(
    "library/models.py" to """
      from django.db import models

      class Author(models.Model):
          name = models.CharField(max_length=100)
          books = models.ManyToManyField('Book')

          @property
          def display(self):
              return self.name

          @property
          def _secret(self):
              return 1

          def set_title(self, value):
              pass

          title = property(fset=set_title)

      class Book(models.Model):
          isbn = models.CharField(max_length=13, primary_key=True)
          author = models.ForeignKey(Author, on_delete=models.CASCADE)

      class Novel(Book):
          genre = models.CharField(max_length=20)

      class Plain:
          name = models.CharField(max_length=10)
      """,
    "library/admin.py" to """
      from django.contrib import admin
      from .models import Author, Book

      admin.site.register(Author)
      admin.site.register(Book)

      def later():
          admin.site.register(Novel)

      class Admin:
          admin.site.register(Plain)
      """)
  private val models = project.psiFile("library/models.py") as PyFile
  private val context = TypeEvalContext.codeAnalysis(project, models)
  /**
   * The !! makes a misspelt class name fail at once; a class that is no model gives null, as Plain
   * does.
   */
  private fun model(name: String) = DjangoModelClass.createIfModel(models.findTopLevelClass(name)!!, context)

  @Test
  fun `a model's fields, primary key, lookups and properties`() {
    val author = model("Author")!!
    assertNull(model("Plain"))
    // Two separate wraps of Author are expected to be equal, so equality is by value, not
    // identity.
    assertEquals(author, model("Author"))
    assertEquals(listOf("name", "books"), author.getFields(context).map { it.name })
    // Author declares no primary_key field, so null is expected even though its lookups below end
    // with a generated id.
    assertNull(author.getPrimaryKeyField(context))
    // findClassAttribute with false looks only in Author itself, and the field must resolve to
    // that very element.
    assertSame(models.findTopLevelClass("Author")!!.findClassAttribute("name", false, context), author.resolveFieldByName("name", context))
    assertNull(author.resolveFieldByName("display", context))
    assertEquals("display", (author.resolveFieldByName("display", context, includeProperties = true) as PyFunction).name)
    // Traced: the lookups are expected to be name and display. Neither books, _secret nor title,
    // which has only a setter, appears. The generated id comes last.
    assertEquals(listOf("name", "display", "id"), author.buildFieldLookups(context, withProperties = true).map { it.lookupString })
  }

  @Test
  fun `a model through a base model inherits its fields, and its primary key hides the generated id`() {
    val novel = model("Novel")!!
    assertEquals(listOf("genre", "isbn", "author"), novel.getFields(context).map { it.name })
    assertEquals("isbn", novel.getPrimaryKeyField(context)!!.name)
    // No id is expected here, since Book's isbn is the primary key.
    assertEquals(listOf("genre", "isbn", "author"), novel.buildFieldLookups(context).map { it.lookupString })
  }

  @Test
  fun `the registered models are the top-level register calls of admin_py`() {
    val calls = mutableSetOf<PyCallExpression>()
    project.psiFile("library/admin.py").accept(RegisteredModelsVisitor(calls))
    // register(Novel) inside later() and register(Plain) in a class body are expected to be
    // skipped. mutableSetOf keeps insertion order, so the list follows the source.
    assertEquals(listOf("Author", "Book"), calls.map { it.arguments.single().text })
  }
}
