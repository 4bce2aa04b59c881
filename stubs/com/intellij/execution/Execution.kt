// Stand-in for the host IDE's executor: the way a run configuration is started (run, debug, profile).
package com.intellij.execution

open class Executor(val id: String)
