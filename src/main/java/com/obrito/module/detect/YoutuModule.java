/*
 * Router module that handles OCR route events. On a START_OCR event it requests camera and storage
 * permissions, then opens card recognition for the requested type and passes each side's result to
 * the event's route callback. onInit prepares the recognition manager and registers the OCR
 * service and URL parameter handler with the core singletons.
 */
package com.obrito.module.detect;

import android.Manifest;
import android.widget.Toast;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.module.detect.core.CardResultManager;
import com.obrito.module.detect.core.OCRParam;
import com.obrito.module.detect.core.OCRService;
import com.obrito.module.detect.core.RecognizeOpenManager;
import com.obrito.module.detect.model.RecognizeResult;

import java.util.HashMap;

public class YoutuModule implements IRouter {

    @Override
    public Module getModule() {
        return Module.OCR;
    }

    @Override
    public boolean onEvent(final IRouteEvent iRouteEvent) {
        switch (iRouteEvent.getType()){
            case START_OCR:
                // The event data is cast to a string map, and its "type" entry chooses what to
                // recognise; a payload of another type throws ClassCastException here.
                final HashMap<String,String> map = (HashMap<String, String>) iRouteEvent.getData();
                PermissionsUtil.requestPermission(iRouteEvent.getContext(), new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] permissions) {
                        RecognizeOpenManager.getInstance().openExOcr(iRouteEvent.getContext(),  map.get("type"),
                                new CardResultManager.IDCardBaseCallback() {
                                    @Override
                                    public void resultFront(RecognizeResult ret) {
                                        // Front and back results are each converted by the
                                        // matching CardResultManager method and delivered
                                        // separately, so one event may reach the callback more
                                        // than once. A null callback drops the result.
                                        if (iRouteEvent.getRouteCallBack()!=null){
                                            iRouteEvent.getRouteCallBack().onCallBack(CardResultManager.uploadFront(ret));
                                        }

                                    }
                                    @Override
                                    public void resultBack(RecognizeResult ret) {
                                        if (iRouteEvent.getRouteCallBack()!=null){
                                            iRouteEvent.getRouteCallBack().onCallBack(CardResultManager.uploadBack(ret));
                                        }
                                    }
                                });
                    }

                    @Override
                    public void permissionDenied(String[] permissions) {
                        // On denial only a short toast is shown, and the route callback is not
                        // invoked.
                        Toast.makeText(CRHAppCore.get(),"无法获得相机权限",Toast.LENGTH_SHORT).show();
                    }
                },Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            default:
                break;
        }

        // Returns true for every event type, including types it ignores.
        return true;
    }

    @Override
    public void onInit() {
        RecognizeOpenManager.getInstance().init();
        CRHServiceCore.getInstance().registerCRHOCRService(new OCRService());
        URLParamManager.getInstance().registerURLParam(new OCRParam());
    }
}
