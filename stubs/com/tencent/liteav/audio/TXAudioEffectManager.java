// Stand-in for the Tencent TRTC SDK (its engine is native code that cannot load on the JVM): keeps
// the music by id, plays nothing.
package com.tencent.liteav.audio;

import java.util.HashMap;
import java.util.Map;

public class TXAudioEffectManager {
    public final Map<Integer, AudioMusicParam> preloaded = new HashMap<>();
    public final Map<Integer, AudioMusicParam> playing = new HashMap<>();
    public int allMusicVolume = 60;

    public void preloadMusic(AudioMusicParam param) {
        preloaded.put(param.id, param);
    }

    /**
     * Always returns true and plays nothing here, where the SDK starts playback of the given
     * music.
     */
    public boolean startPlayMusic(AudioMusicParam param) {
        playing.put(param.id, param);
        return true;
    }

    public void stopPlayMusic(int id) {
        playing.remove(id);
    }

    public void setAllMusicVolume(int volume) {
        allMusicVolume = volume;
    }

    public static class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        public boolean publish;
        public boolean isShortFile;
        public long startTimeMS;
        public long endTimeMS;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }
}
