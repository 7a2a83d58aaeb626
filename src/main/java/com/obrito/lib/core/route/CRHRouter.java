package com.obrito.lib.core.route;

import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps one IRouter per module and hands each event to the module its type is for. */
public class CRHRouter {

    private static final CRHRouter INSTANCE = new CRHRouter();

    private final Map<Module, IRouter> routers = new ConcurrentHashMap<>();

    public static CRHRouter getInstance() {
        return INSTANCE;
    }

    /** Registers the module's router and calls its onInit. */
    public void register(IRouter router) {
        routers.put(router.getModule(), router);
        router.onInit();
    }

    /** The handling router's answer, or false when no router is registered for the event. */
    public boolean post(IRouteEvent event) {
        IRouter router = routers.get(event.getType().getModule());
        return router != null && router.onEvent(event);
    }
}
