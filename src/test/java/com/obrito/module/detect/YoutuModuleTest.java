/*
 * Drives ID-card OCR through CRHRouter. postOcr posts a START_OCR event with a type and appends
 * each callback string to results, in order. With camera and storage granted, the front run calls
 * YtDevice.frame with card(null) and then with a front card. Only results.get(0) is read, and it
 * holds the front data, so the first frame gives no callback. The back run follows, and each JSON
 * result is checked field by field. Without the grant, the permission screen is driven to a
 * denial, which must show a toast and deliver no callback.
 */
package com.obrito.module.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.obrito.lib.core.route.CRHRouter;
import com.obrito.lib.core.route.RouteEvent;
import com.obrito.lib.core.route.RouteType;
import com.obrito.lib.core.route.inter.IRouteCallBack;
import com.tencent.youtu.sdkkit.YtDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ID-card OCR started through the router (START_OCR), as the app's launcher does. */
@RunWith(RobolectricTestRunner.class)
public class YoutuModuleTest {
    /**
     * Shared by both runs in a test: index 0 is the first callback and index 1 the second.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        YtDevice.start();
    }

    private void postOcr(String type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("type", type);
        CRHRouter.getInstance().post(new RouteEvent(RouteType.START_OCR, YtDevice.app(), data, new IRouteCallBack() {
            @Override
            public void onCallBack(String result) {
                results.add(result);
            }
        }));
    }

    @Test
    public void grantedCameraReadsTheFrontThenTheBack() throws Exception {
        // Granted before posting; the denied test shows that without the grant a
        // PermissionActivity is started instead.
        shadowOf(YtDevice.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        postOcr("front");
        YtDevice.openScreen();
        YtDevice.frame(YtDevice.card(null));
        YtDevice.frame(YtDevice.card(YtDevice.FRONT));
        JSONObject front = new JSONObject(results.get(0));
        assertEquals("front", front.getString("type"));
        assertEquals("张三", front.getString("username"));
        assertEquals("110101199001021234", front.getString("idNumber"));
        assertEquals("youtu", front.getString("from"));
        // A length over 100 only shows that an encoded image is present; its content is not
        // checked.
        assertTrue(front.getString("imageJsonStr").length() > 100);

        postOcr("back");
        YtDevice.openScreen();
        YtDevice.frame(YtDevice.card(YtDevice.BACK));
        JSONObject back = new JSONObject(results.get(1));
        assertEquals("back", back.getString("type"));
        assertEquals("北京市公安局", back.getString("issueAuthority"));
        assertEquals("2015.01.01-2035.01.01", back.getString("validity"));
        assertTrue(back.getString("imageJsonStr").length() > 100);
    }

    @Test
    public void deniedCameraShowsTheToastAndCallsNothingBack() {
        postOcr("front");
        // Built from the very intent the post started, so the test can call its permission result
        // handler directly.
        Activity asking = Robolectric.buildActivity(com.obrito.lib.core.permission.PermissionActivity.class,
                shadowOf(YtDevice.app()).getNextStartedActivity()).setup().get();
        // Request code 1 with CAMERA denied; idle then runs the queued main-thread work, so the
        // toast exists before it is read.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        YtDevice.idle();
        assertEquals("无法获得相机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }
}
