/*
 * Touch control for the board that tracks up to ten pointers at once, keeping each pointer's
 * gesture state in arrays indexed by pointer. A touch down on a cell next to the selected one
 * tries a swap. Otherwise the touch selects the cell, or marks it to be unselected on lift if it
 * was already selected, and records where the drag started. Dragging more than 24 stage units
 * swaps toward the dominant direction. The touchDown result is passed with the event to
 * InputUtils.touchFocus.
 */
package com.sellelia.jewels.input;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.sellelia.jewels.scenes.GameStage;
import com.sellelia.jewels.utils.InputUtils;

public class JewelsMultiTouchInput implements EventListener {
  
  /**
   * Drag distance, in stage units, that must be exceeded before a drag counts as a swap.
   */
  private static final float dist = 24;
  private static final int maxPointers = 10;
  /**
   * Offsets to the four neighbours: u-1, u+1, v-1 and v+1, paired by index with dv.
   */
  private static final int[] du = { -1, 1, 0, 0 };
  private static final int[] dv = { 0, 0, -1, 1 };
  
  private float[] downX = new float[maxPointers];
  private float[] downY = new float[maxPointers];
  private int[] downU = new int[maxPointers];
  private int[] downV = new int[maxPointers];
  private boolean[] dragSwap = new boolean[maxPointers];
  private boolean[] upUnselect = new boolean[maxPointers];
  /**
   * The pointer that made the latest selection; touchUp checks it so that only that finger can
   * clear the selection by lifting.
   */
  private int selectPointer;
  private JewelsInputProcesser processer;
  
  public JewelsMultiTouchInput() {
    setInputProcesser(null);
  }
  
  public JewelsMultiTouchInput(JewelsInputProcesser processer) {
    setInputProcesser(processer);
  }
  
  public void setInputProcesser(JewelsInputProcesser processer) {
    this.processer = (processer == null) ? NullJewelsInputProcesser.getInstance() : processer;
  }
  
  @Override
  public boolean handle(Event event) {
    if (event instanceof InputEvent) {
      InputEvent inputEvent = (InputEvent) event;
      int pointer = inputEvent.getPointer();
      // Pointers 10 and above are ignored because the state arrays hold only maxPointers slots.
      if (inputEvent.getPointer() < maxPointers) {
        float x = inputEvent.getStageX();
        float y = inputEvent.getStageY();
        switch (inputEvent.getType()) {
          case touchDown:
            return InputUtils.touchFocus(this, inputEvent, touchDown(x, y, pointer));
          case touchDragged:
            return touchDragged(x, y, pointer);
          case touchUp:
            return touchUp(x, y, pointer);
          default:
            break;
        }
      }
    }
    return false;
  }
  
  private boolean touchDown(float x, float y, int pointer) {
    // Clears this pointer's flags so state left from its previous gesture cannot trigger a drag
    // swap or an unselect.
    dragSwap[pointer] = false;
    upUnselect[pointer] = false;
    int u = GameStage.u(x);
    int v = GameStage.v(y);
    if (processer.hasCell(u, v)) {
      for (int i = 0; i < 4; ++i) {
        // A successful swap with a selected neighbour ends the gesture here and returns false, so
        // no drag state is recorded.
        if (processer.isSelected(u + du[i], v + dv[i]) && processer.swap(u + du[i], v + dv[i], u, v)) {
          return false;
        }
      }
      // Unlike the single-touch listener, no unselect comes before select.
      if (!processer.isSelected(u, v)) {
        processer.select(u, v);
        selectPointer = pointer;
      } else {
        upUnselect[pointer] = true;
      }
      // The selection is checked again because the processer may refuse select; the drag origin is
      // recorded only while the cell is selected.
      if (processer.isSelected(u, v)) {
        dragSwap[pointer] = true;
        downX[pointer] = x;
        downY[pointer] = y;
        downU[pointer] = u;
        downV[pointer] = v;
      }
      return true;
    } else {
      // A touch outside the board clears the selection.
      processer.unselect();
    }
    return false;
  }

  private boolean touchDragged(float x, float y, int pointer) {
    boolean handled = false;
    if (dragSwap[pointer]) {
      float dx = x - downX[pointer];
      float dy = y - downY[pointer];
      float disX = (dx >= 0f) ? dx : -dx;
      float disY = (dy >= 0f) ? dy : -dy;
      int du = 0;
      int dv = 0;
      // The vertical axis wins only when it is both larger and past the threshold: dx=30, dy=10
      // gives du=1, and dx=30, dy=35 gives dv=1.
      if (disY > disX && disY > dist) {
        dv = (dy > 0f) ? 1 : -1;
      } else if (disX > dist) {
        du = (dx > 0f) ? 1 : -1;
      } else if (disY > dist) {
        dv = (dy > 0f) ? 1 : -1;
      }
      // A successful swap ends the drag and cancels unselect-on-lift; a refused swap leaves
      // dragging active so a later move can try again.
      if ((du + dv != 0) && processer.swap(downU[pointer], downV[pointer], downU[pointer] + du, downV[pointer] + dv)) {
        dragSwap[pointer] = false;
        upUnselect[pointer] = false;
      }
      handled = true;
    }
    return handled;
  }

  private boolean touchUp(float x, float y, int pointer) {
    // The selection is cleared only if this pointer made the current selection and touched down on
    // an already selected cell; the event is never reported as handled.
    if (selectPointer == pointer && upUnselect[pointer] && processer.isSelected(downU[pointer], downV[pointer])) {
      processer.unselect();
    }
    return false;
  }

}
