/*
 * Shared do-nothing processer that the listeners use when given null. It reports no cells and no
 * selection, refuses every swap, and ignores select and unselect.
 */
package com.sellelia.jewels.input;

class NullJewelsInputProcesser implements JewelsInputProcesser {
  
  /**
   * Created eagerly when the class loads, and the private constructor keeps this the only
   * instance.
   */
  private static NullJewelsInputProcesser instance = new NullJewelsInputProcesser();
  
  public static NullJewelsInputProcesser getInstance() {
    return instance;
  }

  private NullJewelsInputProcesser() {}
  
  @Override
  public boolean hasCell(int u, int v) {
    return false;
  }

  @Override
  public boolean swap(int ua, int va, int ub, int vb) {
    return false;
  }

  @Override
  public void select(int u, int v) {}

  @Override
  public void unselect() {}

  @Override
  public boolean isSelected(int u, int v) {
    return false;
  }

}
