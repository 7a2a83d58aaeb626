/*
 * Declares the image upload call: a multipart POST to a host given per call, sending one file as
 * myFiles together with a picType, whose response is read into ReUpload.
 */
package com.obrito.module.detect.http;

import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;

import java.io.File;

public interface RecognizeHttpApi {

    RecognizeHttpApi api = ApiManager.ready().getApi(RecognizeHttpApi.class);

    @Multipart
    @POST
    Call<ReUpload> uploadImage(@Host String host, @Param("myFiles") File file, @Param("picType") String picType);


}
