package com.intellij.scientific.tables.api

/**
 * Builds the code of table commands, for executors that run code rather than typed commands.
 */
interface TableCommandCodeProvider
