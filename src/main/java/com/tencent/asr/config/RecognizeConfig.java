/*
 * Carries the recognition settings (timeouts in milliseconds, packet size, threshold and on/off
 * flags) that AsrClient copies into the recorder configuration. The constructor is private, so
 * instances are made only through the nested Builder. A built config has no setters and does not
 * change. The Builder starts from the same defaults as the fields, and build() passes every value
 * across at once.
 */
package com.tencent.asr.config;

public class RecognizeConfig {
    /**
     * 连接超时时间
     */
    private int connectTimeout = 5000;
    /**
     * 读取超时时间
     */
    private int readTimeout = 5000;
    /**
     * 开始等待的超时时间
     */
    private int startTimeout = 1500;
    /**
     * 包大小
     */
    private int packetSize = 80;
    /**
     * 门限，取值范围 1 ~ 5
     */
    private float threshold = 3.0f;
    /**
     * 是否启用
     */
    private boolean enabled = true;
    /**
     * 调试模式
     */
    private boolean debug = false;
    /**
     * 自动停止
     */
    private boolean autoStop = false;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getStartTimeout() {
        return startTimeout;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public float getThreshold() {
        return threshold;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAutoStop() {
        return autoStop;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Parameter order differs from field order: startTimeout comes first, then the connect and
     * read timeouts, and build() must pass them in this order.
     */
    private RecognizeConfig(int startTimeout, int connectTimeout, int readTimeout, int packetSize, float threshold,boolean enabled,boolean debug,boolean autoStop) {
        this.startTimeout = startTimeout;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.packetSize = packetSize;
        this.threshold = threshold;
        this.enabled = enabled;
        this.debug=debug;
        this.autoStop=autoStop;
    }

    static public class Builder {
        int connectTimeout = 5000;
        int readTimeout = 5000;
        int startTimeout = 1500;
        int packetSize = 80;
        float threshold = 3.0f;
        boolean enabled = true;
        boolean debug = false;
        boolean autoStop = false;

        public RecognizeConfig build() {
            return new RecognizeConfig(startTimeout, connectTimeout, readTimeout, packetSize, threshold,enabled,debug,autoStop);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setStartTimeout(int startTimeout) {
            this.startTimeout = startTimeout;
            return this;
        }

        public Builder setThreshold(float threshold) {
            // Values outside 1 to 5 are ignored rather than rejected, and both ends are inclusive.
            // For example, setThreshold(7) leaves the threshold at its prior value, which is 3.0
            // by default.
            if (threshold <= 5 && threshold >= 1) {
                this.threshold = threshold;
            }
            return this;
        }
    }
}
