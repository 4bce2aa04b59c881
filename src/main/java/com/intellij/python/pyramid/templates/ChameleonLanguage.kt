/*
 * Declares the Chameleon template language with the ID Chameleon.
 */
package com.intellij.python.pyramid.templates

import com.intellij.lang.Language

object ChameleonLanguage : Language("Chameleon")
