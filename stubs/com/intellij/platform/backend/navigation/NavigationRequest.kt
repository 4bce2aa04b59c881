// Stand-in for the host IDE's navigation request, written here from the callers.
package com.intellij.platform.backend.navigation

import com.intellij.openapi.vfs.VirtualFile

class NavigationRequest(val file: VirtualFile, val offset: Int)
