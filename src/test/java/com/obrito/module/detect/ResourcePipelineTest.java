/*
 * Inflates the module's base layout and looks up a string by name under Robolectric. The name
 * lookup uses package com.torvora.khapp.app, and the id it finds must equal the generated
 * R.string.msg_user_cancel.
 */
package com.obrito.module.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void baseLayoutInflatesThroughTheHandWrittenId() {
        Application app = RuntimeEnvironment.getApplication();
        // A null parent makes the layout's own root the result, so findViewById searches only this
        // layout.
        View root = LayoutInflater.from(app).inflate(R.layout.yt_base_activity_layout, null);
        assertNotNull(root.findViewById(R.id.yt_fragment_container));
    }

    @Test
    public void tipStringIsFoundByName() {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("msg_user_cancel", "string", "com.torvora.khapp.app");
        assertEquals(R.string.msg_user_cancel, id);
        assertEquals("用户取消", app.getString(id));
    }
}
