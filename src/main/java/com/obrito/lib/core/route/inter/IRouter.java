package com.obrito.lib.core.route.inter;

import com.obrito.lib.core.route.Module;

/** A module that takes route events. */
public interface IRouter {

    Module getModule();

    boolean onEvent(IRouteEvent event);

    void onInit();
}
