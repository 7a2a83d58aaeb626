package com.obrito.module.ai.model;

import java.util.List;

/** The config call's answer: the script of the AI video, in playing order. */
public class ConfigResult {
    private List<ConfigBean> configBeans;

    public List<ConfigBean> getConfigBeans() {
        return configBeans;
    }
}
