// Stand-in for the host IDE's SDKs: an interpreter known by its path.
package com.intellij.openapi.projectRoots

class Sdk(val homePath: String)
