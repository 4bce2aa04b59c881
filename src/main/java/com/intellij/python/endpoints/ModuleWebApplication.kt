/*
 * Pairs a web application with the module it was found in.
 */
package com.intellij.python.endpoints

import com.intellij.openapi.module.Module

data class ModuleWebApplication(val module: Module, val webApplication: WebApplication)
