// Stand-in for the host IDE's iconable interface, written here from the callers.
package com.intellij.openapi.util;

import javax.swing.Icon;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Iconable {
  int ICON_FLAG_VISIBILITY = 0x0001;
  int ICON_FLAG_READ_STATUS = 0x0002;

  Icon getIcon(int flags);

  @Retention(RetentionPolicy.SOURCE)
  @interface IconFlags {
  }
}
