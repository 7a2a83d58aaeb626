/*
 * Stand-in for the device's display surfaces (host side, not app code): Robolectric's SurfaceView
 * holder has no Surface, so code that checks for one before starting the camera preview would
 * never start it; this holder has one. Used through @Config(shadows = DeviceSurfaceView.class).
 */
package apphost;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = ReflectionHelpers.callConstructor(Surface.class);

        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }
}
