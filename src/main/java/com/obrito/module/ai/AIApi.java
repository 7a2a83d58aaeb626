/*
 * Wraps the AI backend's three POST calls. Each public method gets the Service proxy from
 * ApiManager.ready() when it is called, and builds the URL from AiModule's base URL at that
 * moment, so a base URL changed later still applies. The Call is returned to the caller.
 */
package com.obrito.module.ai;

import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;
import com.obrito.module.ai.model.CompareResult;
import com.obrito.module.ai.model.ConfigResult;
import com.obrito.module.ai.model.TTSResult;

import java.io.File;

/**
 * The AI backend's three calls, made through the core's ApiManager. Each goes to
 * AiModule's base URL plus the call's name.
 */
public class AIApi {

    public static final AIApi api = new AIApi();

    interface Service {
        @POST
        Call<ConfigResult> config(@Host String url, @Param("token") String token,
                                  @Param("businessType") String businessType);

        @Multipart
        @POST
        Call<CompareResult> facecompare(@Host String url, @Param("file") File file, @Param("token") String token);

        @POST
        Call<TTSResult> tts(@Host String url, @Param("videoId") String videoId, @Param("key") String key,
                            @Param("value") String value, @Param("businessType") String businessType,
                            @Param("token") String token);
    }

    private Service service() {
        return ApiManager.ready().getApi(Service.class);
    }

    private static String url(String name) {
        return AiModule.getInstance().getBaseUrl() + name;
    }

    public Call<ConfigResult> config(String token, String businessType) {
        return service().config(url("config"), token, businessType);
    }

    public Call<CompareResult> facecompare(File file, String token) {
        return service().facecompare(url("facecompare"), file, token);
    }

    public Call<TTSResult> tts(String videoId, String key, String value, String businessType, String token) {
        return service().tts(url("tts"), videoId, key, value, businessType, token);
    }
}
