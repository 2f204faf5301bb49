// Stand-in for the Tencent TRTC SDK (its engine is native code that cannot load on the JVM).
package com.tencent.trtc;

/**
 * Network figures that the cloud sends through onStatistics.
 */
public class TRTCStatistics {
    public int rtt;
    public int upLoss;
    public int downLoss;
}
