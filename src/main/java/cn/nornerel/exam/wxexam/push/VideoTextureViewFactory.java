/*
 * Swaps only the native view that the parent factory's create wraps, giving a TextureView; the
 * PlatformView wrapper and its empty dispose come unchanged from VideoViewFactory.
 */
package cn.nornerel.exam.wxexam.push;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

import io.flutter.plugin.common.MessageCodec;

/**
 * 创建 TextureView 视频视图。它不是 TXCloudVideoView，enterRoom 预览时没有渲染目标
 */
public class VideoTextureViewFactory extends VideoViewFactory {

    public VideoTextureViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    protected View createVideoView(Context context) {
        return new TextureView(context);
    }
}
