/*
 * Keeps each path with the element it was reached through; urlPaths lists a path reached through
 * two ancestors only once.
 */
package com.intellij.python.endpoints

import com.intellij.microservices.url.UrlPath

/**
 * The URL paths of an element in one application, each with the element to navigate back to, and its methods.
 */
data class UrlPathsMethods(
  val urlPathsWithAncestors: Collection<Pair<UrlPath, PathElement?>>,
  val httpMethods: List<String>,
) {
  val urlPaths: List<UrlPath> get() = urlPathsWithAncestors.map { it.first }.distinct()
}
