package cn.nornerel.exam.wxexam.push;

/**
 * SDK 事件以及错误码
 */
interface ErrorCode {
    /**
     * Warning: 表示警告错误，SDK 会通过 onWarning 回调错误和警告信息。
     */
    int ENGINE_WARNING = -101;

    /**
     * Error: 表示错误，SDK 会通过 onError 回调发生的错误信息。
     */
    int ENGINE_ERROR = -100;

    /**
     * 已与音视频服务器重连
     */
    int CONNECT_SERVER_RECOVERY = 10013;

    /**
     * 正在与音视频服务器重连，用于进度展示
     */
    int CONNECT_SERVER_RETRY = 10012;

    /**
     * 与音视频服务器断开连接
     */
    int CONNECT_SERVER_LOST = 11011;

    /**
     * 开始通话成功
     */
    int ENTER_ROOM_SUCCESS = 20000;

    /**
     * 开始通话失败
     */
    int ENTER_ROOM_ERROR = 21000;


    /**
     * 首帧本地视频发送成功
     */
    int FIRST_VIDEO_FRAME_SEND_SUCCESS = 20001;

    /**
     * 首帧本地音频发送成功
     */
    int FIRST_AUDIO_FRAME_SEND_SUCCESS = 20002;

    /**
     * 远端用户进入直播
     */
    int REMOTE_USER_ENTER_ROOM = 40000;

    /**
     * 远端用户关闭麦克风
     */
    int REMOTE_AUDIO_DISABLE = 40020;

    /**
     * 远端用户打开麦克风
     */
    int REMOTE_AUDIO_ENABLE = 40010;

    /**
     * 音量大小回调
     */
    int REMOTE_AUDIO_VOLUME_CHANGED = 40030;

    /**
     * 远端用户音频可用
     */
    int REMOTE_AUDIO_AVAILABLE = 40040;

    /**
     * 远端用户退出直播
     */
    int REMOTE_USER_EXIT_ROOM = 49000;

    /**
     * @see com.tencent.trtc.TRTCStatistics
     */
    int NETWORK_STATISTICS_UPDATE = 10200;

    /**
     * @see com.tencent.trtc.TRTCCloudDef.TRTCSpeedTestResult
     */
    int NETWORK_SPEED_TEST = 10300;

}
