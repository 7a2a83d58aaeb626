package com.obrito.lib.core.route.inter;

/** Receives a module's result for a route event. */
public interface IRouteCallBack {

    void onCallBack(String result);
}
