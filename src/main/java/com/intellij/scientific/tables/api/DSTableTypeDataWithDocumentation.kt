/*
 * Pairs a short type name with an optional documentation link, compared by value.
 */
package com.intellij.scientific.tables.api

data class DSTableTypeDataWithDocumentation(val shortName: String, val documentationUrl: String?)
