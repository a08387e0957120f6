// Stand-in for the cocos2d-x engine's GL view: there is no renderer or GL thread here,
// so what queueEvent gets runs on the UI thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable r) {
		// GLSurfaceView.queueEvent runs the runnable on the renderer thread. Here it goes to the
		// main looper, so queued work reaches the engine only when a test idles that looper.
		post(r);
	}
}
