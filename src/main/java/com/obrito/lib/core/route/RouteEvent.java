/*
 * Holds one route event unchanged. Its type picks the module in CRHRouter.post, and that module's
 * router reads the context, data and callback from it.
 */
package com.obrito.lib.core.route;

import android.content.Context;

import com.obrito.lib.core.route.inter.IRouteCallBack;
import com.obrito.lib.core.route.inter.IRouteEvent;

public class RouteEvent implements IRouteEvent {

    private final RouteType type;
    private final Context context;
    /**
     * Untyped, so what it holds depends on the route type the sender and the handling module
     * share.
     */
    private final Object data;
    private final IRouteCallBack callBack;

    public RouteEvent(RouteType type, Context context, Object data, IRouteCallBack callBack) {
        this.type = type;
        this.context = context;
        this.data = data;
        this.callBack = callBack;
    }

    @Override
    public RouteType getType() {
        return type;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IRouteCallBack getRouteCallBack() {
        return callBack;
    }
}
