/*
 * Builds Flutter platform views through the overridable createVideoView hook. Each create call
 * makes one new view and wraps it in a PlatformView whose getView returns that same instance every
 * time. The view id and the creation args are never read, and dispose releases nothing.
 */
package cn.nornerel.exam.wxexam.push;

import android.content.Context;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * 创建 TXCloudVideoView 视频视图，enterRoom 在其中预览
 */
public class VideoViewFactory extends PlatformViewFactory {

    public VideoViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    protected View createVideoView(Context context) {
        return new TXCloudVideoView(context);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final View videoView = createVideoView(context);
        return new PlatformView() {
            @Override
            public View getView() {
                return videoView;
            }

            @Override
            public void dispose() {
            }
        };
    }
}
