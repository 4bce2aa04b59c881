// Stand-in for the host IDE's PSI element interface, written here from the callers.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import javax.swing.Icon;

public interface PsiElement extends UserDataHolder, Iconable {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();
  Language getLanguage();
  PsiManager getManager();
  PsiElement[] getChildren();
  PsiElement getParent();
  PsiElement getFirstChild();
  PsiElement getLastChild();
  PsiElement getNextSibling();
  PsiElement getPrevSibling();
  PsiFile getContainingFile();
  TextRange getTextRange();
  int getStartOffsetInParent();
  int getTextLength();
  PsiElement findElementAt(int offset);
  PsiReference findReferenceAt(int offset);
  int getTextOffset();
  String getText();
  char[] textToCharArray();
  PsiElement getNavigationElement();
  PsiElement getOriginalElement();
  boolean textMatches(CharSequence text);
  boolean textMatches(PsiElement element);
  boolean textContains(char c);
  void accept(PsiElementVisitor visitor);
  void acceptChildren(PsiElementVisitor visitor);
  PsiElement copy();
  PsiElement add(PsiElement element);
  PsiElement addBefore(PsiElement element, PsiElement anchor);
  PsiElement addAfter(PsiElement element, PsiElement anchor);
  @Deprecated void checkAdd(PsiElement element);
  PsiElement addRange(PsiElement first, PsiElement last);
  PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor);
  PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor);
  void delete();
  @Deprecated void checkDelete();
  void deleteChildRange(PsiElement first, PsiElement last);
  PsiElement replace(PsiElement newElement);
  boolean isValid();
  boolean isWritable();
  PsiReference getReference();
  PsiReference[] getReferences();
  <T> T getCopyableUserData(Key<T> key);
  <T> void putCopyableUserData(Key<T> key, T value);
  boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place);
  PsiElement getContext();
  boolean isPhysical();
  GlobalSearchScope getResolveScope();
  SearchScope getUseScope();
  ASTNode getNode();
  boolean isEquivalentTo(PsiElement another);
  Icon getIcon(int flags);
}
