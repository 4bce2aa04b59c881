/*
 * Pairs an application's config with the folder it is rooted in.
 */
package com.jetbrains.django.model.applications

import com.intellij.psi.PsiDirectory

class DjangoApplicationModel(val appConfig: DjangoAppConfig, val applicationRootFolder: PsiDirectory)
