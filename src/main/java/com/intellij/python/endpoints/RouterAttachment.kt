package com.intellij.python.endpoints

/**
 * Mounts the object named by objectUID at a path; the anchor is where the mount is written.
 */
data class RouterAttachment(val psiFileAnchor: PsiFileAnchor, val objectUID: ObjectUID, val path: String)
