package com.intellij.scientific.py.tables.panel.datawrangler

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path

/**
 * The folder of the user's summary scripts, one Python file a summary, in the IDE's configuration.
 */
object SummaryScripts {
  /** The folder, made when missing; null when it can't be made. */
  fun getSummaryScriptDirectory(): Path? =
    runCatching { Files.createDirectories(PathManager.getConfigDir().resolve("dataWrangler").resolve("summaries")) }.getOrNull()
}
