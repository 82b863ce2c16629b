/*
 * Builds a full-screen window from fixed coordinates: a masked background, left, right and bottom
 * frame images, a title image, a content area and a back button. Subclasses supply getName() to
 * pick the title texture and fill the area through addContent(). A click on the back button or the
 * back key plays the button sound and calls back(), which calls Jewels.game.back().
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Audios;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.scenes.ui.SimpleImage;
import com.sellelia.jewels.utils.InputUtils;

/**
 * 带边框、标题和返回按钮的信息显示窗口
 */
public abstract class AbstractFrameStage extends JewelsStage implements EventListener {
	
	/**
	 * Id given to the back button; handle() compares the event target with btn_back, not with this
	 * id.
	 */
	public final static int ID_BACK = 0;
	
	private final static int backX = 24;
	private final static int backY = 28;
	
	/**
	 * The frame pieces meet edge to edge: left spans x 24 to 44, bottom 44 to 436 and right 436 to
	 * 456, and the sides run from y 108 up to 673.
	 */
	private final static int frameX = 24;
	private final static int frameX2 = 44;
	private final static int frameX3 = 436;
	private final static int frameY = 108;
	private final static int vWidth = 20;
	private final static int vHeight = 565;
	private final static int hWidth = 392;
	private final static int hHeight = 20;
	
	private final static int titleX = 12;
	private final static int titleY = 602;
	private final static int titleWidth = 456;
	private final static int titleHeight = 156;
	
	protected final static int contentWidth = 390;
	protected final static int contentHeight = 472;
	
	/**
	 * The content area fits inside the frame, at x 45 to 435 and y 129 to 601: just above the
	 * bottom strip (108 to 128) and just under the title at y 602.
	 */
	private final static int contentX = 45;
	private final static int contentY = 129;
	
	private SimpleButton btn_back;
	private Group content;

	public AbstractFrameStage() {
		addListener(this);
		setBackgroundMask(Assets.maskOpacity);
		
		TextureAtlas ui = Assets.ui();
		
		SimpleImage frame_left = new SimpleImage(ui, "frame_left");
		frame_left.setBounds(frameX, frameY, vWidth, vHeight);
		addActor(frame_left);
		
		SimpleImage frame_right = new SimpleImage(ui, "frame_right");
		frame_right.setBounds(frameX3, frameY, vWidth, vHeight);
		addActor(frame_right);
		
		SimpleImage frame_bottom = new SimpleImage(ui, "frame_bottom");
		frame_bottom.setBounds(frameX2, frameY, hWidth, hHeight);
		addActor(frame_bottom);
		
		// getName() runs from this constructor, before subclass field initialisers, so
		// implementations must not rely on their own fields; the atlas needs a region named
		// frame_title_ plus that name.
		SimpleImage frame_title = new SimpleImage(ui, "frame_title_"+getName());
		frame_title.setBounds(titleX, titleY, titleWidth, titleHeight);
		addActor(frame_title);
		
		content = new Group();
		content.setBounds(contentX, contentY, contentWidth, contentHeight);
		addActor(content);
		
		// back btn
		btn_back = Buttons.back(ID_BACK, backX, backY);
		addActor(btn_back);
	}
	
	/**
	 * Actors are placed in the content group's own coordinates, with contentWidth by contentHeight
	 * available from its lower-left corner.
	 */
	public void addContent(Actor actor) {
		content.addActor(actor);
	}
	
	/** 类型名 */
	protected abstract String getName();

	@Override
	public boolean handle(Event event) {
		// Clicks on the back button and the back key both play the button sound and go back; returning
		// false lets other listeners see the event.
		if (event instanceof ClickEvent) {
			// Click events from other actors are ignored.
			if (event.getTarget() == btn_back) {
				Audios.playSound(Audios.Button);
				back();
			}
		} else if (InputUtils.isBackKey(event)) {
			Audios.playSound(Audios.Button);
			back();
		}
		return false;
	}

	public void back() {
		Jewels.game.back();
	}
	
}
