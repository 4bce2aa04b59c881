// Stand-in for the host IDE's optional value of the Python support, written here from the callers.
package com.jetbrains.python.toolbox;

public class Maybe<T> {
  private final T value;

  public Maybe(T value) { this.value = value; }

  public T value() { return value; }
}
