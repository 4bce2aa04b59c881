/*
 * Gives plot code one application-wide coroutine scope, created with the service the first time
 * scope is read. MainScope combines a SupervisorJob with the main dispatcher, so one failed child
 * leaves the others running.
 */
package com.intellij.python.scientific.utils

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/** The application's scope for plot work; its companion is reached both as `PlotsCoroutinesService` and as `PlotsCoroutinesService.Utils`. */
@Service(Service.Level.APP)
class PlotsCoroutinesService {
  private val coroutineScope = MainScope()

  companion object Utils {
    val scope: CoroutineScope get() = service<PlotsCoroutinesService>().coroutineScope
  }
}
