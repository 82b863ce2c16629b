// Stand-in for the device's OpenGL ES 2.0 check under Robolectric, which has no EGL: it answers
// that OpenGL ES 2.0 is there, so the real AndroidApplication starts. Nothing is drawn.
package com.sellelia.stubs;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
