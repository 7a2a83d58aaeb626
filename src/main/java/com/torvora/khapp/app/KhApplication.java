package com.torvora.khapp.app;

import android.app.Application;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.route.CRHRouter;
import com.obrito.module.ai.AiModule;
import com.obrito.module.ai.model.TencentAudioInfo;
import com.obrito.module.detect.YoutuModule;

/**
 * The app's start: hands the Application to the core, registers the modules with the router and
 * gives the AI module its settings: the backends are the stand-in server on this machine, its port
 * the system property stub.port (else 8765).
 */
public class KhApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CRHAppCore.init(this);
        CRHRouter.getInstance().register(new YoutuModule());

        String server = "http://127.0.0.1:" + Integer.getInteger("stub.port", 8765) + "/";
        AiModule ai = AiModule.getInstance();
        ai.setBaseUrl(server + "ai/");
        TencentAudioInfo asr = new TencentAudioInfo();
        asr.setPrivateUrl(server + "voice.cgi");
        ai.setTencentAudioInfo(asr);
        ai.setUserToken("demo-token");
        ai.setBusinessType("1");
        AiModule.NAME = "张三";
        AiModule.PHONE = "1234";
    }
}
