/*
 * Dispatches a Flutter method call by name to the matching PushDelegate method, pulling and
 * checking the arguments first. A required argument that is absent throws IllegalArgumentException
 * before the delegate is touched, and the caller turns any thrown exception into a channel error.
 * Names that match no branch are ignored.
 */
package cn.nornerel.exam.wxexam.push;

import io.flutter.plugin.common.MethodCall;

/**
 * 解析客户端调用方法并执行
 */
public class PushUtils {
    static void process(MethodCall call, PushDelegate controller) throws IllegalArgumentException {
        String method = call.method;
        if (method.equals("init")) {
            controller.init();
        } else if (method.equals("enterRoom")) {
            // All required arguments are checked before any is read, so a call missing, say,
            // streamId fails without starting preview or entering the room.
            checkParameter(call, "sdkAppId");
            checkParameter(call, "roomId");
            checkParameter(call, "userId");
            checkParameter(call, "userSig");
            checkParameter(call, "enableAudioCapture");
            checkParameter(call, "enableRemote");
            checkParameter(call, "streamId");
            int appId = call.argument("sdkAppId");
            String roomId = call.argument("roomId");
            String userId = call.argument("userId");
            String userSig = call.argument("userSig");
            boolean enableAudioCapture = call.argument("enableAudioCapture");
            boolean enableRemote = call.argument("enableRemote");
            String streamId = call.argument("streamId");
            String userDefineRecordId = null;
            // userDefineRecordId is optional; when it is absent, null is passed on and enterRoom
            // leaves the SDK field untouched.
            if (call.hasArgument("userDefineRecordId")) {
                userDefineRecordId = call.argument("userDefineRecordId");
            }
            controller.enterRoom(appId, roomId, userId, userSig, streamId, enableAudioCapture,enableRemote,userDefineRecordId);
        } else if (method.equals("muteRemoteAudio")) {
            checkParameter(call, "userId");
            checkParameter(call, "isMute");
            String userId = call.argument("userId");
            // Parsed through toString, so both a Dart bool and a string such as "TRUE" are
            // accepted; any other value means false.
            boolean isMute = call.argument("isMute").toString().equalsIgnoreCase("true");
            controller.muteRemoteAudio(userId,isMute);
        } else if (method.equals("enableVoiceCallback")) {
            // There is no presence check here; a missing enable argument makes toString throw, and
            // the plugin reports that as an error.
            boolean enable = call.argument("enable").toString().equalsIgnoreCase("true");
            controller.enableVoiceCallback(enable);
        } else if (method.equals("exitRoom")) {
            controller.exitRoom();
        } else if (method.equals("release")) {
            controller.release();
        } else if (method.equals("preloadAudio")) {
            String audioUrl = call.argument("audioUrl").toString();
            int audioId = call.argument("audioId");
            controller.preloadAudio(audioUrl,audioId);
        } else if (method.equals("playAudio")) {
            String audioUrl = call.argument("audioUrl").toString();
            int audioId = call.argument("audioId");
            controller.playAudio(audioUrl,audioId);
        } else if (method.equals("stopAudio")) {
            int audioId = call.argument("audioId");
            controller.stopAudio(audioId);
        } else if (method.equals("startStreamMix")) {
            String userIdFrom = call.argument("userId").toString();
            controller.startStreamMix(userIdFrom);
        } else if (method.equals("stopStreamMix")) {
            controller.stopStreamMix();
        }
    }

    static void checkParameter(MethodCall call, String name) throws IllegalArgumentException {
        if (!call.hasArgument(name)) {
            // The message names the missing key, e.g. parameter [userSig] not exist, and reaches
            // Dart as the error message.
            throw new IllegalArgumentException("parameter [" + name + "] not exist");
        }
    }
}
