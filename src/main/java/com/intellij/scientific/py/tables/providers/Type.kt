package com.intellij.scientific.py.tables.providers

/** A column's type as the table helper prints it, such as "int64". */
typealias Type = String
