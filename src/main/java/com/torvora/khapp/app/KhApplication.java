package com.torvora.khapp.app;

import android.app.Application;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.route.CRHRouter;
import com.obrito.module.detect.YoutuModule;

/**
 * The app's start: hands the Application to the core, registers the modules with the router and
 * gives the AI module its settings. The stand-in server's port: system property stub.port, else 8765.
 */
public class KhApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CRHAppCore.init(this);
        CRHRouter.getInstance().register(new YoutuModule());
    }
}
