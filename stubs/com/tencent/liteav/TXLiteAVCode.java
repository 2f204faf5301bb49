// Stand-in for the Tencent TRTC SDK (its engine is native code that cannot load on the JVM): the
// error code this app checks, with the SDK's name and value.
package com.tencent.liteav;

public class TXLiteAVCode {
    public static final int ERR_ROOM_ENTER_FAIL = -3301;
}
