// Stand-in for WebRTC (org.webrtc, not the real library): a renderer that is a plain View.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceViewRenderer extends View implements VideoSink {
    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, Object rendererEvents) {
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setMirror(boolean mirror) {
    }

    public void release() {
    }
}
