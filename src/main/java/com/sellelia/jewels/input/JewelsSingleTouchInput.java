/*
 * Touch control for the board that follows only the first pointer. Its tap, drag and lift logic
 * matches the multi-touch listener, with a 40-unit drag threshold. A new selection first clears
 * the old one. A drag acts only while its start cell is still selected. Every touch event from
 * pointer 0 is reported as handled.
 */
package com.sellelia.jewels.input;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.sellelia.jewels.scenes.GameStage;

public class JewelsSingleTouchInput implements EventListener {
  
  /**
   * Drag distance, in stage units, that must be exceeded before a swap is attempted.
   */
  private static final float dist = 40;
  private static final int[] du = { -1, 1, 0, 0 };
  private static final int[] dv = { 0, 0, -1, 1 };
  
  /**
   * Stage position and cell where the current gesture started; it is valid only while dragSwap or
   * upUnselect depend on it.
   */
  private float downx, downy;
  private int downu, downv;
  private boolean dragSwap;
  private boolean upUnselect;
  private JewelsInputProcesser processer;
  
  public JewelsSingleTouchInput() {
    setInputProcesser(null);
  }
  
  public JewelsSingleTouchInput(JewelsInputProcesser processer) {
    setInputProcesser(processer);
  }
  
  public void setInputProcesser(JewelsInputProcesser processer) {
    this.processer = (processer == null) ? NullJewelsInputProcesser.getInstance() : processer;
  }
  
  @Override
  public boolean handle(Event event) {
    if (event instanceof InputEvent) {
      InputEvent inputEvent = (InputEvent) event;
      // Only pointer 0 is followed; other fingers fall through unhandled.
      if (inputEvent.getPointer() == 0) {
        switch (inputEvent.getType()) {
          case touchDown:
            touchDown(inputEvent.getStageX(), inputEvent.getStageY());
            return true;
          case touchDragged:
            touchDragged(inputEvent.getStageX(), inputEvent.getStageY());
            return true;
          case touchUp:
            touchUp(inputEvent.getStageX(), inputEvent.getStageY());
            return true;
          default:
            break;
        }
      }
    }
    return false;
  }
  
  private void touchDown(float x, float y) {
    dragSwap = false;
    upUnselect = false;
    int u = GameStage.u(x);
    int v = GameStage.v(y);
    if (processer.hasCell(u, v)) {
      for (int i = 0; i < 4; ++i) {
        // Tapping a neighbour of the selected cell swaps it in and ends the gesture with no drag
        // state.
        if (processer.isSelected(u + du[i], v + dv[i]) && processer.swap(u + du[i], v + dv[i], u, v)) {
          return;
        }
      }
      if (!processer.isSelected(u, v)) {
        // Any previous selection is cleared before the touched cell is selected.
        processer.unselect();
        processer.select(u, v);
      } else {
        // A second tap on the selected cell marks it to be unselected on lift, but dragging from
        // it still works.
        upUnselect = true;
      }
      if (processer.isSelected(u, v)) {
        dragSwap = true;
        downx = x;
        downy = y;
        downu = u;
        downv = v;
      }
    } else {
      processer.unselect();
    }
  }

  private void touchDragged(float x, float y) {
    // The start cell must still be selected, so a selection cleared elsewhere stops the drag.
    if (dragSwap && processer.isSelected(downu, downv)) {
      float dx = x - downx;
      float dy = y - downy;
      float disX = (dx >= 0f) ? dx : -dx;
      float disY = (dy >= 0f) ? dy : -dy;
      int du = 0;
      int dv = 0;
      // Example: dx=-50, dy=20 gives disX=50 > 40 with disY not dominant, so du=-1.
      if (disY > disX && disY > dist) {
        dv = (dy > 0f) ? 1 : -1;
      } else if (disX > dist) {
        du = (dx > 0f) ? 1 : -1;
      } else if (disY > dist) {
        dv = (dy > 0f) ? 1 : -1;
      }
      // A successful swap ends the drag and cancels unselect-on-lift; a refused swap keeps the
      // drag alive.
      if ((du + dv != 0) && processer.swap(downu, downv, downu + du, downv + dv)) {
        dragSwap = false;
        upUnselect = false;
      }
    }
  }

  private void touchUp(float x, float y) {
    // Only a tap on an already selected cell, with no swap since, clears the selection.
    if (upUnselect && processer.isSelected(downu, downv)) {
      processer.unselect();
    }
  }

}
