// Stand-in for the kotlinx.coroutines library of the maker, on kotlin.coroutines of the standard library:
// a scope runs the coroutines it launches on Swing's event queue, and cancelling it stops them.
package kotlinx.coroutines

import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.createCoroutine
import kotlin.coroutines.resume

interface Job : CoroutineContext.Element {
  val isActive: Boolean
  val isCancelled: Boolean
  fun cancel()

  companion object Key : CoroutineContext.Key<Job>
}

private class JobImpl : Job {
  override val key: CoroutineContext.Key<*> get() = Job
  @Volatile override var isCancelled = false
  @Volatile var isCompleted = false
  val children = CopyOnWriteArrayList<JobImpl>()
  override val isActive: Boolean get() = !isCancelled && !isCompleted
  override fun cancel() {
    isCancelled = true
    children.forEach { it.cancel() }
  }
}

interface CoroutineScope {
  val coroutineContext: CoroutineContext
}

class CancellationException(message: String?) : IllegalStateException(message)

fun MainScope(): CoroutineScope = object : CoroutineScope {
  override val coroutineContext: CoroutineContext = JobImpl()
}

fun CoroutineScope(context: CoroutineContext): CoroutineScope = object : CoroutineScope {
  override val coroutineContext: CoroutineContext = if (context[Job] != null) context else context + JobImpl()
}

val CoroutineScope.isActive: Boolean get() = coroutineContext[Job]?.isActive ?: true

fun CoroutineScope.cancel() {
  coroutineContext[Job]?.cancel()
}

/** Starts the block on Swing's event queue unless the scope is cancelled by then. */
fun CoroutineScope.launch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job {
  val parent = coroutineContext[Job] as? JobImpl
  val job = JobImpl()
  parent?.children?.add(job)
  if (parent?.isCancelled == true) job.cancel()
  val scope = CoroutineScope(coroutineContext + context + job)
  val completion = object : Continuation<Unit> {
    override val context: CoroutineContext = scope.coroutineContext
    override fun resumeWith(result: Result<Unit>) {
      job.isCompleted = true
      result.exceptionOrNull()?.takeIf { it !is CancellationException }?.let { throw it }
    }
  }
  val coroutine = block.createCoroutine(scope, completion)
  // Only the start is posted to the event queue: a suspended coroutine resumes on whichever thread
  // resumes it, unlike kotlinx.coroutines, which dispatches every resumption.
  SwingUtilities.invokeLater { if (!job.isCancelled) coroutine.resume(Unit) }
  return job
}
