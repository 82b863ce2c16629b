/*
 * Keyboard-and-mouse control for the board. Mouse moves record the pointer's stage position.
 * Pressing A, D, S or W turns that position into a cell through GameStage.u and GameStage.v, then
 * selects the cell and asks the processer to swap it with its neighbour in that direction. A null
 * processer is replaced by the shared no-op one.
 */
package com.sellelia.jewels.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.sellelia.jewels.scenes.GameStage;

public class JewelsMouseKeyInput implements EventListener {

  /**
   * The last mouse position in stage coordinates, updated on every mouseMoved; it stays 0 until
   * the first move.
   */
  private float x, y;
  private JewelsInputProcesser processer;
  
  public JewelsMouseKeyInput() {
    setInputProcesser(null);
  }
  
  public JewelsMouseKeyInput(JewelsInputProcesser processer) {
    setInputProcesser(processer);
  }
  
  public void setInputProcesser(JewelsInputProcesser processer) {
    // The no-op fallback lets every later call skip a null check.
    this.processer = (processer == null) ? NullJewelsInputProcesser.getInstance() : processer;
  }
  
  @Override
  public boolean handle(Event event) {
    if (event instanceof InputEvent) {
      InputEvent inputEvent = (InputEvent) event;
      switch(inputEvent.getType()) {
        case mouseMoved:
          return mouseMoved(inputEvent);
        case keyDown:
          return keyDown(inputEvent);
        default:
          break;
      }
    }
    return false;
  }
  
  private boolean mouseMoved(InputEvent inputEvent) {
    x = inputEvent.getStageX();
    y = inputEvent.getStageY();
    return true;
  }
  
  private boolean keyDown(InputEvent inputEvent) {
    int du  = 0;
    int dv = 0;
    // A and D move u by -1 and +1, S and W move v by -1 and +1; any other key returns false so the
    // event stays unhandled.
    switch (inputEvent.getKeyCode()) {
      case Keys.A:
        du = -1;
        break;
      case Keys.D:
        du = 1;
        break;
      case Keys.S:
        dv = -1;
        break;
      case Keys.W:
        dv = 1;
        break;
      default:
        return false;
    }
    int u = GameStage.u(x);
    int v = GameStage.v(y);
    // Both the cell under the mouse and its neighbour must exist; the source cell is selected
    // first and then passed as the first cell of the swap.
    if (processer.hasCell(u, v) && processer.hasCell(u + du, v + dv)) {
      processer.select(u, v);
      processer.swap(u, v, u + du, v + dv);
    }
    // Any movement key counts as handled, even when no swap happened.
    return true;
  }
}
