/*
 * Checks that createFromFileInsideApp finds a Django application from a file inside it. It also
 * checks the application's root folder, the file's path from that root and its AppConfig's name
 * and label. The projects come from projectOf, built from path and text pairs.
 */
package com.jetbrains.django

import com.intellij.python.pro.projectOf
import com.intellij.python.pro.psiFile
import com.jetbrains.django.model.applications.DjangoUnnamedApplicationModelUtil
import com.jetbrains.django.model.applications.DjangoUnnamedApplicationModelUtil.transformToApplicationModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.nio.file.Path

class DjangoApplicationsTest {
  /**
   * The name and label differ from the folder polls and from each other, so the check below shows
   * both come from these class attributes, not from the folder.
   */
  private val appConfig = """
    from django.apps import AppConfig

    class PollsConfig(AppConfig):
        name = 'site.polls'
        label = 'votes'
    """

  @Test
  fun `a file inside an application gets its root, its path there and its config`() {
    // views/apps.py holds no AppConfig and sits nearer to index.py, yet the root is still expected
    // to be polls.
    val project = projectOf("polls/apps.py" to appConfig, "polls/views/index.py" to "x = 1", "polls/views/apps.py" to "x = 2")
    val file = project.psiFile("polls/views/index.py")
    val app = DjangoUnnamedApplicationModelUtil.createFromFileInsideApp(file)!!
    assertEquals("polls", app.applicationRootFolder.name)
    // The path is taken from inside the root, so it starts at views and leaves out polls itself.
    assertEquals(Path.of("views", "index.py"), DjangoUnnamedApplicationModelUtil.evaluateRelativePathFromAppRoot(file, app.applicationRootFolder))
    val config = app.transformToApplicationModel().appConfig
    assertEquals("site.polls" to "votes", config.name to config.label)
  }

  @Test
  fun `the config falls back to the folder's name, and a file outside applications has none`() {
    val project = projectOf("blog/apps.py" to "from django.apps import AppConfig\n\nclass BlogConfig(AppConfig):\n    pass",
                            "scripts/run.py" to "x = 1")
    val config = DjangoUnnamedApplicationModelUtil.createFromFileInsideApp(project.psiFile("blog/apps.py"))!!.transformToApplicationModel().appConfig
    assertEquals("blog" to "blog", config.name to config.label)
    // scripts has no apps.py, and a file there is expected to belong to no application.
    assertNull(DjangoUnnamedApplicationModelUtil.createFromFileInsideApp(project.psiFile("scripts/run.py")))
  }
}
