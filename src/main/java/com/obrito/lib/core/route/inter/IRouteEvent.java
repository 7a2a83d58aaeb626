/*
 * What a router's onEvent receives: type, context, payload and result callback.
 */
package com.obrito.lib.core.route.inter;

import android.content.Context;

import com.obrito.lib.core.route.RouteType;

public interface IRouteEvent {

    RouteType getType();

    Object getData();

    Context getContext();

    IRouteCallBack getRouteCallBack();
}
