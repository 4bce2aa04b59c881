// Stand-in for the host IDE's debugger value, written here from the callers: its type, the module of its type, its text and shape.
package com.jetbrains.python.debugger;

public class PyDebugValue {
  private final String name, type, typeQualifier, value, shape;
  private final PyFrameAccessor frameAccessor;

  public PyDebugValue(String name, String type, String typeQualifier, String value, String shape, PyFrameAccessor frameAccessor) {
    this.name = name;
    this.type = type;
    this.typeQualifier = typeQualifier;
    this.value = value;
    this.shape = shape;
    this.frameAccessor = frameAccessor;
  }

  public String getName() { return name; }
  public String getType() { return type; }
  public String getTypeQualifier() { return typeQualifier; }
  public String getValue() { return value; }
  public String getShape() { return shape; }
  /**
   * Gives the bare name, while the IDE's value builds this from its parent's expression, as in
   * a[0] for an item of a.
   */
  public String getEvaluationExpression() { return name; }
  public PyFrameAccessor getFrameAccessor() { return frameAccessor; }
}
