// Stand-in for the host IDE's SDKs: a named interpreter path.
package com.intellij.openapi.projectRoots

open class Sdk(val name: String, val homePath: String?)
