package com.intellij.python.endpoints

/**
 * A handler function at the anchor that serves a path for its methods.
 */
data class HttpHandler(val psiFileAnchor: PsiFileAnchor, val path: String, val httpMethods: List<String>)
