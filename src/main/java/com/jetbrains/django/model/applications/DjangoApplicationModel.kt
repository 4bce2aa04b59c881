package com.jetbrains.django.model.applications

import com.intellij.psi.PsiDirectory

/** A Django application: its config and its root folder. */
class DjangoApplicationModel(val appConfig: DjangoAppConfig, val applicationRootFolder: PsiDirectory)
