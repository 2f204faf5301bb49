// Stand-in for the Tencent TRTC SDK (its engine is native code that cannot load on the JVM): the
// view the SDK renders into. Nothing renders here.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }
}
