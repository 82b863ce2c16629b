/*
 * Board operations the input listeners call with grid cell coordinates u and v.
 */
package com.sellelia.jewels.input;

public interface JewelsInputProcesser {

  public boolean hasCell(int u, int v);

  public boolean swap(int ua, int va, int ub, int vb);

  public void select(int u, int v);

  public void unselect();

  public boolean isSelected(int u, int v);

}
