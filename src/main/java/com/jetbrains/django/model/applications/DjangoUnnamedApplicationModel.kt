/*
 * An application known only by its root folder, with no config.
 */
package com.jetbrains.django.model.applications

import com.intellij.psi.PsiDirectory

class DjangoUnnamedApplicationModel(val applicationRootFolder: PsiDirectory)
