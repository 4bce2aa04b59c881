/*
 * Runs code in two ways: a table command built by a code provider, which may throw
 * DSTableDataException, or raw code given as text. Session listeners are added and removed here
 * and hear of frame changes and session ends.
 */
package com.intellij.scientific.tables.api;

import com.intellij.scientific.tables.DSTableDataException;

/**
 * Runs table commands and code where the table values live.
 */
public interface DSTableCommandExecutor {
  Class<?> getDataAccessorClass();

  String executeCommand(TableCommand tableCommand, TableCommandCodeProvider tableCommandCodeProvider) throws DSTableDataException;

  String executeCommand(String commandCode);

  boolean isExecutionAvailable();

  void notifyAsyncOutputLoaded();

  void addSessionListener(DSSessionListener listener);

  void removeSessionListener(DSSessionListener listener);

  void restoreOutputWithoutStaticTableData();
}
