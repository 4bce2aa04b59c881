// Stand-in for the host IDE's stub element: the stand-in builds no stubs.
package com.intellij.psi.stubs

interface StubElement<T>
