package com.sellelia.jewels.scenes;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * 单击事件
 */
public class ClickEvent extends Event {
}
