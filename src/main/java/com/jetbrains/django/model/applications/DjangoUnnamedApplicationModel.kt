package com.jetbrains.django.model.applications

import com.intellij.psi.PsiDirectory

/** A Django application known by its root folder, before its config is read. */
class DjangoUnnamedApplicationModel(val applicationRootFolder: PsiDirectory)
