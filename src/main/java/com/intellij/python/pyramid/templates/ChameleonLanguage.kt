package com.intellij.python.pyramid.templates

import com.intellij.lang.Language

/** Chameleon page templates (`.pt`) of Pyramid applications. */
object ChameleonLanguage : Language("Chameleon")
