/*
 * Collects IURLParam providers in one shared instance; the web view reads them back in
 * registration order.
 */
package com.obrito.lib.core.info.url;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the registered {@link IURLParam}s for the web view. */
public class URLParamManager {

    private static final URLParamManager INSTANCE = new URLParamManager();

    /**
     * A copy-on-write list, so registering while another thread iterates never throws; duplicates
     * are kept.
     */
    private final List<IURLParam> params = new CopyOnWriteArrayList<>();

    public static URLParamManager getInstance() {
        return INSTANCE;
    }

    public void registerURLParam(IURLParam param) {
        params.add(param);
    }

    public List<IURLParam> getURLParams() {
        return params;
    }
}
