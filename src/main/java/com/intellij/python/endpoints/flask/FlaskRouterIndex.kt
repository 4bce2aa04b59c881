/*
 * Indexes the top-level statements of each Python file into RouterChangeset keys that carry no
 * values. An assignment of a Flask(...) or Blueprint(...) call becomes a changeset with a router.
 * A route or method decorator on a top-level function becomes a handler of the object named before
 * the dot. A register_blueprint call becomes a mount plus a named reference to the blueprint
 * variable. Mappings are grouped by object name and emitted at the end, each under the anchor of
 * the object's first mention in the file.
 */
package com.intellij.python.endpoints.flask

import com.intellij.python.endpoints.HttpHandler
import com.intellij.python.endpoints.ObjectMappingsBuilder
import com.intellij.python.endpoints.ObjectUID
import com.intellij.python.endpoints.PsiFileAnchor
import com.intellij.python.endpoints.Router
import com.intellij.python.endpoints.RouterAttachment
import com.intellij.python.endpoints.RouterChangeset
import com.intellij.util.indexing.DataIndexer
import com.intellij.util.indexing.FileBasedIndexExtension
import com.intellij.util.indexing.FileContent
import com.intellij.util.indexing.ID
import com.intellij.util.indexing.InputFilter
import com.intellij.util.io.DataExternalizer
import com.intellij.util.io.KeyDescriptor
import com.intellij.util.io.VoidDataExternalizer
import com.jetbrains.python.psi.PyAssignmentStatement
import com.jetbrains.python.psi.PyCallExpression
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PyParenthesizedExpression
import com.jetbrains.python.psi.PyQualifiedExpression
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.PySequenceExpression
import com.jetbrains.python.psi.PyStringLiteralExpression
import com.jetbrains.python.psi.PyTargetExpression

/**
 * Indexes the module-level Flask apps and blueprints of a Python file, the routes declared on them and the
 * blueprints registered on them.
 */
class FlaskRouterIndex : FileBasedIndexExtension<RouterChangeset, Void?>() {
  override fun getName(): ID<RouterChangeset, Void?> = NAME
  /**
   * Raise the version whenever the emitted keys or their serialization change, so stored data is
   * rebuilt rather than read in the old format.
   */
  override fun getVersion(): Int = 1
  override fun getInputFilter(): InputFilter = InputFilter { it.extension == "py" }
  override fun getKeyDescriptor(): KeyDescriptor<RouterChangeset> = RouterChangeset.KEY_DESCRIPTOR
  override fun getValueExternalizer(): DataExternalizer<Void?> = VoidDataExternalizer

  /**
   * Only .py files pass the input filter; one whose PSI is not a PyFile yields no keys.
   */
  override fun getIndexer(): DataIndexer<RouterChangeset, Void?, FileContent> = DataIndexer { content ->
    (content.psiFile as? PyFile)?.let(::index)?.associateWith { null } ?: emptyMap()
  }

  private fun index(file: PyFile): List<RouterChangeset> {
    val changesets = mutableListOf<RouterChangeset>()
    val mappings = ObjectMappingsBuilder()
    val firstMentions = mutableMapOf<ObjectUID, PsiFileAnchor>()

    // Only bare names count as objects, so the qualifier of app.bp.route gives none. The first
    // offset seen for each name becomes the anchor of its grouped changeset.
    fun mention(reference: PyReferenceExpression): ObjectUID? {
      if (reference.isQualified) return null
      val uid = ObjectUID(reference.referencedName ?: return null)
      firstMentions.putIfAbsent(uid, PsiFileAnchor(reference.textOffset))
      return uid
    }

    for (statement in file.statements) {
      when (statement) {
        is PyAssignmentStatement -> {
          // Only single-target assignments to a plain name are considered; a = b = Flask() has two
          // targets and is skipped.
          val target = statement.targets.singleOrNull() as? PyTargetExpression ?: continue
          val router = routerOf(statement.assignedValue as? PyCallExpression ?: continue, target.name.orEmpty()) ?: continue
          // The definition changeset has empty mappings; what the file adds to the object comes in
          // the grouped changeset emitted at the end.
          changesets += RouterChangeset(PsiFileAnchor(target.textOffset), router, ObjectMappingsBuilder.ObjectMappingsStorage())
        }
        is PyFunction -> for (decorator in statement.decoratorList?.decorators.orEmpty()) {
          val callee = decorator.callee as? PyReferenceExpression ?: continue
          val owner = mention(callee.qualifier as? PyReferenceExpression ?: continue) ?: continue
          val decoratorName = callee.referencedName ?: continue
          // Only route and the get, post, put, patch and delete decorators declare handlers; other
          // attribute decorators are ignored.
          if (decoratorName != ROUTE && decoratorName !in METHOD_DECORATORS) continue
          // A decorator written without call parentheses has no rule and is skipped.
          val call = decorator.expression as? PyCallExpression ?: continue
          // The rule is the first positional argument or the rule keyword. A rule that is not a
          // string literal, such as a variable, skips the handler.
          val rule = call.getArgument(0, "rule", PyStringLiteralExpression::class.java)?.stringValue ?: continue
          // For example, @bp.post("/x") gives ["POST"], and @bp.route("/x", methods=["GET",
          // "PUT"]) gives both names.
          val methods = if (decoratorName == ROUTE) routeMethods(call) else listOf(decoratorName.uppercase())
          // Handlers are grouped by owner name, so routes on the same object anywhere in the file
          // end up in one changeset.
          mappings.addHttpHandler(owner, HttpHandler(PsiFileAnchor(statement.textOffset), rule, methods))
        }
        is PyExpressionStatement -> {
          val call = statement.expression as? PyCallExpression ?: continue
          val callee = call.callee as? PyReferenceExpression ?: continue
          // Any call whose method is named register_blueprint qualifies, whatever its receiver is.
          if (callee.referencedName != REGISTER_BLUEPRINT) continue
          val blueprint = call.arguments.firstOrNull() as? PyReferenceExpression ?: continue
          // Only a bare blueprint name is mounted; a blueprint passed as module.bp is skipped.
          val blueprintName = blueprint.referencedName?.takeUnless { blueprint.isQualified } ?: continue
          val owner = mention(callee.qualifier as? PyReferenceExpression ?: continue) ?: continue
          // Trailing slashes are trimmed, so url_prefix="/api/" mounts at "/api". A missing or
          // non-literal prefix gives "", which findRouters later replaces with the blueprint's
          // default mount path.
          val prefix = (call.getKeywordArgument(URL_PREFIX) as? PyStringLiteralExpression)?.stringValue.orEmpty().trimEnd('/')
          mappings.addAttachment(owner, RouterAttachment(PsiFileAnchor(callee.textOffset), ObjectUID(blueprintName), prefix))
          // The named reference lets findRouters trace the mounted name back to its object through
          // the blueprint's anchor.
          mappings.addNamedReference(owner, blueprintName, PsiFileAnchor(blueprint.textOffset))
          // The mounted name gets a changeset of its own, so that its anchor resolves to the object it stands for.
          changesets += RouterChangeset(PsiFileAnchor(blueprint.textOffset), null, ObjectMappingsBuilder.ObjectMappingsStorage())
        }
      }
    }
    for ((uid, objectMappings) in mappings.build()) {
      // Every owner given to the mappings came through mention, so each one has a first-mention
      // anchor.
      changesets += RouterChangeset(firstMentions.getValue(uid), null, objectMappings)
    }
    return changesets
  }

  private fun routerOf(call: PyCallExpression, variableName: String): Router? =
    when ((call.callee as? PyQualifiedExpression)?.referencedName) {
      // A Flask app is a root router titled by its variable, with no prefix and no default mount
      // path.
      FLASK -> Router(variableName, "", true, "")
      BLUEPRINT -> {
        // The title is the first argument or the name keyword, or else the variable name. The
        // url_prefix becomes the default mount path: Blueprint("users", __name__,
        // url_prefix="/users/") gives the title users and the default "/users".
        val title = call.getArgument(0, "name", PyStringLiteralExpression::class.java)?.stringValue ?: variableName
        val prefix = (call.getKeywordArgument(URL_PREFIX) as? PyStringLiteralExpression)?.stringValue.orEmpty().trimEnd('/')
        Router(title, "", false, prefix)
      }
      else -> null
    }

  /** The methods a `route` lists, upper-cased; GET when it lists none. */
  private fun routeMethods(call: PyCallExpression): List<String> {
    val argument = call.getKeywordArgument("methods")
    // methods may be a list, a tuple or a parenthesized sequence. Anything else, including a
    // variable or no argument at all, means GET.
    val methods = ((argument as? PyParenthesizedExpression)?.containedExpression ?: argument) as? PySequenceExpression ?: return listOf("GET")
    // Elements that are not string literals are dropped, so methods=[m] gives an empty list.
    return methods.elements.mapNotNull { (it as? PyStringLiteralExpression)?.stringValue?.uppercase() }
  }

  companion object {
    val NAME: ID<RouterChangeset, Void?> = ID.create("python.flask.routers")
    private const val FLASK = "Flask"
    private const val BLUEPRINT = "Blueprint"
    private const val ROUTE = "route"
    private const val REGISTER_BLUEPRINT = "register_blueprint"
    private const val URL_PREFIX = "url_prefix"
    private val METHOD_DECORATORS = setOf("get", "post", "put", "patch", "delete")
  }
}
