// Stand-in for the host IDE's toolbar layouts; the stand-in toolbar keeps its actions on one row.
package com.intellij.openapi.actionSystem.toolbarLayout

enum class ToolbarLayoutStrategy { NOWRAP_STRATEGY }
