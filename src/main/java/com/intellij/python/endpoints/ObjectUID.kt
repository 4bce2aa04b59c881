package com.intellij.python.endpoints

/**
 * An object of a file by the variable name it is used under.
 */
data class ObjectUID(val variableName: String)
