package com.obrito.module.ai.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of the AI video script as the config call answers it. A tag bean opens a group; the
 * non-tag beans after it are added to its tags by VideoConfigManager. The paths are the local
 * files the downloads store.
 */
public class ConfigBean {
    private String videoId;
    private boolean tag;
    private boolean needAnswer;
    private boolean needConvert;
    private String text;
    private String question;
    private String mp3Url;
    private String mp4Url;
    private String videoUrl;
    private String repeatMp3;
    private transient List<ConfigBean> tags;
    private transient String videoPath;
    private transient String repeatMp3Path;

    public String getVideoId() {
        return videoId;
    }

    public boolean isTag() {
        return tag;
    }

    public void addTag(ConfigBean bean) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(bean);
    }

    public List<ConfigBean> getTags() {
        return tags;
    }

    public boolean isNeedAnswer() {
        return needAnswer;
    }

    public boolean isNeedConvert() {
        return needConvert;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getQuestion() {
        return question;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getRepeatMp3() {
        return repeatMp3;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getRepeatMp3Path() {
        return repeatMp3Path;
    }

    public void setRepeatMp3Path(String repeatMp3Path) {
        this.repeatMp3Path = repeatMp3Path;
    }
}
