/*
 * A modal dialog built as a hidden full-screen group holding a mask, a nine-patch panel, a content
 * group and a row of buttons. Callers add content and buttons and set a Listener, then call show()
 * once the dialog is on a stage. show() spreads the buttons evenly and takes keyboard and scroll
 * focus. A button click or the back key hides the dialog and reports select(id) or cancel() to the
 * listener.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.scenes.ui.FontButton;
import com.sellelia.jewels.scenes.ui.NinePatchImage;
import com.sellelia.jewels.scenes.ui.SimpleButton;
import com.sellelia.jewels.utils.InputUtils;

public class Dialog extends Group implements EventListener {
	
	private static final int buttonHeight = 39;
	private static final int buttonWidth = 92;
	public static final int contentHeight = 110;
	public static final int contentWidth = 340;
	private static final int dialogHeight = 215;
	private static final int dialogWidth = 384;
	private static final int padding = 22;
	
	private static final float buttonY = 382f;
	
	private static final float contentX = 70f;
	private static final float contentY = 443f;
	
	private static final float dialogX = 48f;
	private static final float dialogY = 360f;
	
	protected Mask mask;
	protected NinePatchImage bg;
	protected Group content;
	protected Array<FontButton> buttons;
	protected Listener listener;

	public Dialog() {
		super();
		setSize(Assets.width, Assets.height);
		setVisible(false);
		
		addListener(this);
		
		mask = new Mask();
		addActor(mask);
		
		bg = new NinePatchImage(
				Assets.ui().findRegion("dialog"), 24);
		bg.setBounds(dialogX, dialogY, dialogWidth, dialogHeight);
		addActor(bg);
		
		content = new Group();
		content.setBounds(contentX, contentY, contentWidth, contentHeight);
		addActor(content);
		
		// Buttons get ids in the order they are added, starting from 0, and select() receives that
		// id.
		buttons = new Array<FontButton>(2);
	}
	
	public void setMask(float opacity) {
		mask.setOpacity(opacity);
	}
	
	public void addContent(Actor a) {
		content.addActor(a);
	}
	
	public void addButton(String text) {
		FontButton btn = new FontButton(buttons.size, text, 12f);
		btn.setY(buttonY);
		btn.setSize(buttonWidth, buttonHeight);
		btn.setOrigin(buttonWidth/2f, buttonHeight/2f);
		btn.setTexture(Assets.ui(), "dialog_button");
		buttons.add(btn);
		addActor(btn);
		btn.addListener(this);
	}
	
	public void setListener(Listener l) {
		this.listener = l;
	}
	
	public void show() {
		if (buttons.size > 0) {
			// Each button is centred in a slot of contentWidth / n. For two buttons the gap is
			// (340 - 184) / 2 = 78, which puts them at x 70 + 39 = 109 and 109 + 170 = 279. The
			// division is integer, so a remainder is dropped.
			float btnSpace = (contentWidth - buttonWidth * buttons.size) / buttons.size;
			for (int i = 0; i < buttons.size; i++) {
				float btnX = contentX + btnSpace/2f + (buttonWidth + btnSpace) * i;
				buttons.get(i).setX(btnX);
			}
		}
		setVisible(true);
		// getStage() must be non-null here, so the dialog must be added to a stage first; the
		// focus lets back-key events reach handle().
		getStage().setKeyboardFocus(this);
		getStage().setScrollFocus(this);
		if (listener != null) {
			listener.show();
		}
	}
	
	public void hide() {
		setVisible(false);
		getStage().setKeyboardFocus(null);
		getStage().setScrollFocus(null);
		if (listener != null) {
			listener.hide();
		}
	}

	/**
	 * The dialog listens on itself and on every button. Whichever listener runs first stops the
	 * event, so each click is handled once and no ancestor sees it. hide() runs before select or
	 * cancel, so the listener's hide callback comes first. Any ClickEvent here is cast to
	 * SimpleButton, so only buttons may fire them inside the dialog.
	 */
	@Override
	public boolean handle(Event event) {
		if (event instanceof ClickEvent) {
			hide();
			if (listener != null) {
				listener.select(((SimpleButton)event.getTarget()).id);
			}
		} else if (InputUtils.isBackKey(event)) {
			hide();
			if (listener != null) {
				listener.cancel();
			}
		}
		event.stop();
		return true;
	}
	
	
	/**
	 * 对话框事件监听器
	 */
	public interface Listener {

		/** 对话框显示 */
		void show();
		
		/** 对话框隐藏 */
		void hide();
		
		/** 对话框取消（back, esc） */
		void cancel();
		
		/** 对话框按钮事件 */
		void select(int selection);
	}
	
}
