/*
 * Launcher activity that starts JewelsActivity at once with FLAG_ACTIVITY_CLEAR_TOP and then
 * finishes itself, so it does not stay on the back stack.
 */
package com.sellelia.jewelsdeluxe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellelia.jewels.JewelsActivity;

public class Start extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, JewelsActivity.class);
		startActivity(intent);
		finish();
	}
}
