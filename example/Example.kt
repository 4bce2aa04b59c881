// The example plays the IDE: it opens a folder as a project with one Python module, loads plugin.xml,
// and prints the web applications the registered endpoints providers find, then the gutter markers
// of each Python file.
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.microservices.endpoints.EndpointsProvider
import com.intellij.microservices.endpoints.ModuleEndpointsFilter
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import java.nio.file.Path

/**
 * The project folder is the first argument, or the current directory when none is given. Only the
 * first module is searched, and first() throws when the project has no module.
 */
fun main(args: Array<String>) {
  val project = Project.open(Path.of(args.firstOrNull() ?: "."))
  val module = ModuleManager.getInstance(project).modules.first()

  // The unchecked cast lets the loop pass groups and endpoints typed as Any back to the same
  // provider that produced them.
  @Suppress("UNCHECKED_CAST")
  for (provider in EndpointsProvider.getAvailableProviders(project) as Sequence<EndpointsProvider<Any, Any>>) {
    for (group in provider.getEndpointGroups(project, ModuleEndpointsFilter(module))) {
      // A group that is a WebApplication prints its title; any other group prints its toString.
      println("${provider.presentation.title} application ${(group as? com.intellij.python.endpoints.WebApplication)?.title ?: group}")
      for (endpoint in provider.getEndpoints(group)) {
        println("  ${provider.getEndpointPresentation(group, endpoint)}")
      }
    }
  }

  // The filter skips files and folders whose names start with a dot, together with everything
  // under such a folder.
  VfsUtilCore.iterateChildrenRecursively(project.baseDir!!, { !it.name.startsWith(".") }) { file ->
    val psiFile = if (file.extension == "py") PsiManager.getInstance(project).findFile(file) else null
    if (psiFile != null) {
      // Only leaf elements, those with no first child, are handed to every registered line marker
      // provider.
      val elements = PsiTreeUtil.findChildrenOfType(psiFile, PsiElement::class.java).filter { it.firstChild == null }
      val markers = mutableListOf<LineMarkerInfo<*>>()
      LineMarkerProviderDescriptor.EP_NAME.extensionList.forEach { it.collectSlowLineMarkers(elements, markers) }
      if (markers.isNotEmpty()) println(VfsUtilCore.getRelativePath(file, project.baseDir!!))
      for (marker in markers.sortedBy { it.startOffset }) {
        val line = psiFile.fileDocument.getLineNumber(marker.startOffset) + 1
        println("  line $line: ${marker.lineMarkerTooltip?.replace("\n", "; ")}")
      }
    }
    // Returning true keeps the walk going through the remaining files.
    true
  }
}
