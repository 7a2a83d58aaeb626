/*
 * Singleton that takes a list of media configs, nests each non-tag entry under the tag entry
 * before it, prepares every entry's audio (optionally through a server TTS call first) and then
 * lets a player walk the top-level entries and their nested tags. setConfigBeans resets the
 * cursors, builds the grouped list and calls getTTs, which counts the expected downloads into
 * count and starts them. Each successful download calls checkComplete, and onComplete fires when
 * count reaches zero; any TTS or download failure fires onFailed. next() must run before the
 * per-position getters, and nextTagConfig steps through the current entry's tags.
 */
package com.obrito.module.ai.util;

import android.text.TextUtils;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ApiCallback;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.module.ai.AIApi;
import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.log.AILog;
import com.obrito.module.ai.model.ConfigBean;
import com.obrito.module.ai.model.TTSResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoConfigManager {

    /**
     * Top-level tag entries only; non-tag entries live inside their tag's tags list.
     */
    private List<ConfigBean> mConfigBeans;

    /**
     * Cursor into mConfigBeans; -1 means next() has not been called yet.
     */
    private int position = -1;
    /**
     * Cursor into the current entry's tags, -1 before the first nextTagConfig.
     */
    private int tagPosition = -1;
    private int totalSize;
    private int tagTotalSize = 0;


    /**
     * Created eagerly at class load, so every caller shares one cursor state and one listener.
     */
    private static VideoConfigManager instance = new VideoConfigManager();

    public static VideoConfigManager getInstance() {
        return instance;
    }

    private OnCompleteListener mOnCompleteListener;

    public interface OnCompleteListener {
        void onComplete();
        void onFailed();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.mOnCompleteListener = listener;
    }

    private VideoConfigManager() {
    }

    /**
     * The first bean must be a tag or a RuntimeException is thrown; each later non-tag bean goes
     * into the most recent tag. For example [T1, a, b, T2] gives mConfigBeans [T1, T2] with a and
     * b as tags of T1. The listener should be set beforehand, since getTTs may call onComplete
     * before this returns.
     */
    public void setConfigBeans(List<ConfigBean> beans) {
        CoreLogUtil.e("VideoConfigManager", "setConfigBeans -----------------");
        reset();
        mConfigBeans = new ArrayList<>();
        ConfigBean beforeConfig = null;
        for (ConfigBean configBean : beans) {
            if (configBean.isTag()) {
                mConfigBeans.add(configBean);
                beforeConfig = configBean;
            } else {
                if (beforeConfig == null) {
                    throw new RuntimeException("config tag false can't first!!!!!");
                } else {
                    beforeConfig.addTag(configBean);
                }
            }
        }
        totalSize = mConfigBeans.size();
        getTTs(beans);
    }

    private ConfigBean mBeforeConfig;

    public void setBeforeConfig(ConfigBean beforeConfig) {
        this.mBeforeConfig = beforeConfig;
    }

    public ConfigBean beforePlayConfig() {
        return mBeforeConfig;
    }

    /**
     * Call only when haveNextConfig is true, otherwise List.get throws. Moving to a new entry also
     * rewinds the tag cursor and sizes it to that entry's tags.
     */
    public ConfigBean next() {
        position++;
        ConfigBean configBean = mConfigBeans.get(position);
        if (configBean.getTags() != null) {
            tagTotalSize = configBean.getTags().size();
            tagPosition = -1;
        } else {
            tagTotalSize = 0;
            tagPosition = -1;
        }
        return configBean;
    }

    /**
     * True if any tag of the current entry needs an answer, otherwise falls back to the entry's
     * own flag.
     */
    public boolean isNeedAnswer() {
        List<ConfigBean> tags = getTagConfig();
        if (tags != null) {
            for (ConfigBean configBean : tags) {
                if (configBean.isNeedAnswer()) {
                    return true;
                }
            }
        }
        return mConfigBeans.get(position).isNeedAnswer();
    }

    /**
     * Clears cursors and the check flag but keeps mConfigBeans and totalSize, so the same list can
     * be replayed.
     */
    public void reset() {
        this.position = -1;
        tagTotalSize = 0;
        tagPosition = -1;
        isCheck = false;
    }

    /**
     * Rewinds only the tag cursor so the current entry's tags play again.
     */
    public void retry() {
        tagPosition = -1;
    }

    /**
     * With 3 tags, tagPosition 1 gives 2 > 1 (true) and tagPosition 2 gives false.
     */
    public boolean haveNextTagConfig() {
        return tagTotalSize - 1 > tagPosition;
    }

    /**
     * True once nextTagConfig has run since the last next() or retry().
     */
    public boolean isPlayTag() {
        return tagPosition > -1;
    }

    /**
     * With 4 entries this stays true while position is at most 2.
     */
    public boolean haveNextConfig() {
        return totalSize - 1 > position;
    }

    /**
     * Returns the local file path stored after the download, not the remote URL.
     */
    public String getMp3Url() {
        return mConfigBeans.get(position).getVideoPath();
    }

    /**
     * Falls back to the main audio file when no repeat clip has been downloaded.
     */
    public String getRepeatMp3Url() {
        ConfigBean configBean = mConfigBeans.get(position);
        if (!TextUtils.isEmpty(configBean.getRepeatMp3Path())) {
            return configBean.getRepeatMp3Path();
        }
        return getMp3Url();
    }

    public String getMp4Url() {
        String url = mConfigBeans.get(position).getMp4Url();
        return TextUtils.isEmpty(url) ? getVideoUrl() : url;
    }

    public String getVideoUrl() {
        return mConfigBeans.get(position).getVideoUrl();
    }

    public String getMessage() {
        return mConfigBeans.get(position).getText();
    }

    /**
     * 检查开启且当前配置有问题时返回 true
     */
    public boolean isNeedCheck() {
        return isCheck && !TextUtils.isEmpty(getQuestion());
    }

    public boolean getNeedConvert() {
        return mConfigBeans.get(position).isNeedConvert();
    }

    public String getQuestion() {
        return mConfigBeans.get(position).getQuestion();
    }

    public String getVideoId() {
        return mConfigBeans.get(position).getVideoId();
    }

    /**
     * May be null when the current entry has no tags.
     */
    public List<ConfigBean> getTagConfig() {
        return mConfigBeans.get(position).getTags();
    }

    /**
     * Call only when haveNextTagConfig is true, otherwise get throws.
     */
    public ConfigBean nextTagConfig() {
        tagPosition++;
        return getTagConfig().get(tagPosition);
    }

    /**
     * Remote URLs of top-level entries only, in list order.
     */
    public List<String> getAllMp3Url() {
        List<String> list = new ArrayList<>();
        for (ConfigBean configBean : mConfigBeans) {
            list.add(configBean.getMp3Url());
        }
        return list;
    }

    public List<String> getAllVideoUrl() {
        List<String> list = new ArrayList<>();
        for (ConfigBean configBean : mConfigBeans) {
            list.add(configBean.getVideoUrl());
        }
        return list;
    }

    /**
     * Iterates over the flat input list, so nested tag beans are visited here as well as through
     * downloadResource's recursion. Per bean, count gains 1, plus 1 for a repeat clip, plus the
     * number of its tags. Beans that need conversion go through goTTS first, the rest download
     * directly.
     */
    public void getTTs(List<ConfigBean> list) {
        count = 0;
        for (ConfigBean configBean : list) {
            count++;
            if (!TextUtils.isEmpty(configBean.getRepeatMp3())) {
                count++;
            }
            if (configBean.getTags() != null && configBean.getTags().size() != 0) {
                count += configBean.getTags().size();
            }
            if (configBean.isNeedConvert()) {
                String key = "";
                String value = "";
                String text = configBean.getText();
                // Non-greedy match of %(name) placeholders. "Hi %(clientName), %(mobileTailNo)"
                // gives key "clientName,mobileTailNo" and value "<name>,<last four digits>".
                // Unresolved names get a fixed fallback text.
                String str = "%\\((.*?)\\)";
                Pattern p = Pattern.compile(str);
                Matcher mc = p.matcher(text);
                int i = 0;
                while (mc.find()) {
                    if (i != 0) {
                        key += ",";
                        value += ",";
                    }
                    i++;
                    String temp = getTTSValue(mc.group(1));
                    key += mc.group(1);
                    value += TextUtils.isEmpty(temp) ? "未知" : temp;
                }
                goTTS(configBean, key, value);
            } else {
                downloadResource(configBean);
            }
        }
        AILog.log("downloadCount", String.valueOf(count));
        // Only an empty input leaves count at zero here. Otherwise completion is reported later
        // from checkComplete.
        if (count == 0) {
            if (mOnCompleteListener != null) {
                mOnCompleteListener.onComplete();
            }
        }
    }

    /**
     * On success the server's text, mp3 URL and mp4 URL replace the bean's own before the download
     * starts. On failure only onFailed fires, and count is left unchanged.
     */
    private void goTTS(final ConfigBean configBean, String key, String value) {
        AIApi.api.tts(configBean.getVideoId(), key, value, AiModule.getInstance().getBusinessType(), AiModule.getInstance().getUserToken()).request(new ReqCallBack<TTSResult>() {
            @Override
            public void onReqSuccess(TTSResult result) {
                configBean.setText(result.getText());
                configBean.setMp3Url(result.getMp3Url());
                configBean.setMp4Url(result.getMp4Url());
                downloadResource(configBean);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (mOnCompleteListener != null) {
                    mOnCompleteListener.onFailed();
                }
            }
        });
    }

    /**
     * Pending downloads. It is decremented only on success, so after any failure it never reaches
     * zero and onComplete does not fire.
     */
    public int count = 0;

    private void checkComplete() {
        count--;
        if (count == 0) {
            AILog.log("downloadResult", "success");
            if (mOnCompleteListener != null) {
                mOnCompleteListener.onComplete();
            }
        }
    }

    /**
     * Saves into the private AIModel directory under the URL's file name, and stores the path only
     * on success. The repeat clip and every tag are started at once without waiting for this
     * download.
     */
    public void downloadResource(final ConfigBean configBean) {
        final String path = FileManager.getFile(DataType.Private, "AIModel", getFileFullNameByUrl(configBean.getMp3Url()));
        ApiManager.ready().downloadFile(configBean.getMp3Url(), path, false, new ApiCallback<File>() {
            @Override
            public void onSuccess(Call<File> call, HttpResponse<File> response) {
                configBean.setVideoPath(path);
                checkComplete();
            }

            @Override
            public void onFailure(Call<File> call, Throwable t) {
                if (mOnCompleteListener != null) {
                    mOnCompleteListener.onFailed();
                }
                AILog.log("downloadResult", "failed:" + configBean.getMp3Url());
            }
        });
        if (!TextUtils.isEmpty(configBean.getRepeatMp3())) {
            downloadRepeatMp3(configBean);
        }
        if (configBean.getTags() == null || configBean.getTags().size() == 0) {
            return;
        }
        for (ConfigBean tagConfig : configBean.getTags()) {
            downloadResource(tagConfig);
        }
    }

    void downloadRepeatMp3(final ConfigBean configBean) {
        final String path = FileManager.getFile(DataType.Private, "AIModel", getFileFullNameByUrl(configBean.getRepeatMp3()));
        ApiManager.ready().downloadFile(configBean.getRepeatMp3(), path, false, new ApiCallback<File>() {
            @Override
            public void onSuccess(Call<File> call, HttpResponse<File> response) {
                configBean.setRepeatMp3Path(path);
                checkComplete();
            }

            @Override
            public void onFailure(Call<File> call, Throwable t) {
                if (mOnCompleteListener != null) {
                    mOnCompleteListener.onFailed();
                }
                AILog.log("downloadResult", "failed:" + configBean.getRepeatMp3());
            }
        });
    }

    /**
     * Takes the text between the last "/" before the query and the "?" that starts it, e.g.
     * ".../a/b.mp3?x=1/2" gives "b.mp3". A null URL gives null.
     */
    private String getFileFullNameByUrl(String url) {
        String fileName = null;
        if (url != null) {
            int nameEnd = url.indexOf("?");
            nameEnd = nameEnd == -1 ? url.length() : nameEnd;
            int nameStart = url.lastIndexOf("/", nameEnd);
            nameStart = nameStart == -1 ? 0 : nameStart + 1;
            fileName = url.substring(nameStart, nameEnd);
        }
        return fileName;
    }

    private boolean isCheck = false;

    /**
     * clientName maps to AiModule.NAME. mobileTailNo maps to the last four characters of PHONE, or
     * 0000 when PHONE is empty, so a non-empty PHONE needs at least four characters for substring.
     * Every other key is passed on to AiModule.
     */
    String getTTSValue(String key) {
        if (TextUtils.equals(key, "clientName")) {
            return AiModule.NAME;
        }
        if (TextUtils.equals(key, "mobileTailNo")) {
            if (TextUtils.isEmpty(AiModule.PHONE)) {
                return "0000";
            }
            return AiModule.PHONE.substring(AiModule.PHONE.length() - 4);
        }
        return AiModule.getInstance().getTTSValue(key);
    }
}
