// Stand-in for the host IDE's platform checks and job helpers, written here from the callers.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.Job

/** The IDE's platform is named by the system property `idea.platform.prefix`, as the IDE sets it at start. */
object PlatformUtils {
  @JvmStatic fun getPlatformPrefix(): String = System.getProperty("idea.platform.prefix", "Idea")
  @JvmStatic fun isDataSpell(): Boolean = getPlatformPrefix() == "DataSpell"
}

/** Cancels the job when [disposable] is disposed. */
fun Job.cancelOnDispose(disposable: Disposable) = Disposer.register(disposable, Disposable { cancel() })

fun interface Consumer<T> {
  fun consume(t: T)
}

object ArrayUtilRt {
  @JvmStatic fun toStringArray(collection: Collection<String>): Array<String> = collection.toTypedArray()
}
