package com.obrito.module.ai.video;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the AI video played: for each script line its video id, url, message, and start and
 * end times (ms). startAi for the line already open only moves its start time.
 */
public class VideoInfoManager {
    private static final VideoInfoManager instance = new VideoInfoManager();
    private final List<Info> infos = new ArrayList<>();
    private Info current;

    public static VideoInfoManager getInstance() {
        return instance;
    }

    public static class Info {
        public String videoId;
        public String url;
        public String message;
        public long start;
        public long end;
    }

    public synchronized void startAi(String videoId, String url) {
        if (current == null || current.end != 0 || !equals(current.videoId, videoId) || !equals(current.url, url)) {
            current = new Info();
            current.videoId = videoId;
            current.url = url;
            infos.add(current);
        }
        current.start = System.currentTimeMillis();
    }

    public synchronized void setMessage(String message) {
        if (current != null) {
            current.message = message;
        }
    }

    public synchronized void endAi() {
        if (current != null) {
            current.end = System.currentTimeMillis();
        }
    }

    /** The record so far, oldest first. */
    public synchronized List<Info> getInfos() {
        return new ArrayList<>(infos);
    }

    public synchronized void clear() {
        infos.clear();
        current = null;
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
