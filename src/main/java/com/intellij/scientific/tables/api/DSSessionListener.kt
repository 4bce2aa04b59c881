/*
 * Called by an executor when the frame changes or the session stops.
 */
package com.intellij.scientific.tables.api

interface DSSessionListener {
  fun frameChanged()
  fun sessionStopped()
}
