package com.obrito.lib.core.info.url;

import java.util.Map;

/** What a module adds to the app's web view: URL parameters and user agent text. */
public interface IURLParam {

    Map<String, String> withUrlParamMap();

    String withUseAgent();
}
