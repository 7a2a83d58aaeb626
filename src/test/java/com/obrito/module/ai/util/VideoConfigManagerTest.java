/*
 * Loads script beans from lenient JSON into the VideoConfigManager singleton and checks how it
 * groups and walks them. Empty files are first created at the private AIModel paths so the manager
 * finds them in place. An OnCompleteListener records when loading finishes. Beans with tag true
 * start a group, and the non-tag beans after them become that group's tag configs. next,
 * nextTagConfig and retry move through the groups, and repeat-MP3 URLs map to the local file named
 * by the URL path.
 */
package com.obrito.module.ai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.module.ai.model.ConfigResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoConfigManagerTest {
    private final List<String> events = new ArrayList<>();

    /** Beans whose MP3s are already downloaded (a file at the path is taken as it is). */
    private VideoConfigManager load(String beans) throws Exception {
        CRHAppCore.init(RuntimeEnvironment.getApplication());
        // Covers every MP3 name used below, including the repeat file r.
        for (String name : new String[]{"t1", "a", "b", "t2", "r"}) {
            new File(FileManager.getFile(DataType.Private, "AIModel", name + ".mp3")).createNewFile();
        }
        VideoConfigManager manager = VideoConfigManager.getInstance();
        manager.setOnCompleteListener(new VideoConfigManager.OnCompleteListener() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        });
        // Gson accepts the unquoted names and single-quoted strings that bean() builds; an empty
        // argument gives an empty list.
        manager.setConfigBeans(new Gson().fromJson("{configBeans:[" + beans + "]}", ConfigResult.class).getConfigBeans());
        return manager;
    }

    private static String bean(String id, boolean tag, String more) {
        // The mp3Url carries a query string, so the local file name must come from the path part:
        // t1.mp3, not t1.mp3?x=1.
        return "{videoId:" + id + ",tag:" + tag + ",mp3Url:'http://127.0.0.1:1/m/" + id + ".mp3?x=1'" + more + "}";
    }

    @Test
    public void groupsTagBeansCountsDownloadsAndFallsBack() throws Exception {
        VideoConfigManager manager = load(bean("t1", true, "") + "," + bean("a", false, "") + "," + bean("b", false, ",needAnswer:true")
                + "," + bean("t2", true, ",repeatMp3:'http://127.0.0.1:1/r.mp3',videoUrl:'v2'"));
        // The download count the manager holds for these four beans is 7.
        assertEquals(7, manager.count);
        // Completion is posted to the main looper and arrives once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[complete]", events.toString());

        assertEquals("t1", manager.next().getVideoId());
        // t1 has no repeatMp3, so its repeat path falls back to its own local t1.mp3.
        assertTrue(manager.getRepeatMp3Url().endsWith("AIModel/t1.mp3"));
        // a and b, the non-tag beans after t1, are t1's tag configs, in order.
        assertEquals("a", manager.nextTagConfig().getVideoId());
        assertEquals("b", manager.nextTagConfig().getVideoId());
        assertFalse(manager.haveNextTagConfig());
        // Reflects b, the last tag config read, which sets needAnswer.
        assertTrue(manager.isNeedAnswer());
        // retry rewinds the current group's tag configs so they can be walked again.
        manager.retry();
        assertTrue(manager.haveNextTagConfig());
        assertTrue(manager.haveNextConfig());
        assertEquals("t2", manager.next().getVideoId());
        assertFalse(manager.haveNextConfig());
        // t2's own repeat URL maps to the local r.mp3, and its videoUrl is returned as given.
        assertTrue(manager.getRepeatMp3Url().endsWith("AIModel/r.mp3"));
        assertEquals("v2", manager.getMp4Url());
    }

    @Test
    public void aSlashInTheQueryKeepsTheFileName() throws Exception {
        // The query holds a slash, yet the file name still comes from the path: r.mp3.
        VideoConfigManager manager = load(bean("t1", true, ",repeatMp3:'http://127.0.0.1:1/r.mp3?d=a/b'"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[complete]", events.toString());
        manager.next();
        assertTrue(manager.getRepeatMp3Url().endsWith("AIModel/r.mp3"));
    }

    @Test
    public void anEmptyScriptCompletesAtOnceAndANonTagFirstThrows() throws Exception {
        load("");
        // With no beans, completion fires during setConfigBeans itself, with no looper idle.
        assertEquals("[complete]", events.toString());
        try {
            // A non-tag bean first has no group to join, so setConfigBeans throws.
            load(bean("a", false, "") + "," + bean("t1", true, ""));
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("can't first"));
        }
    }
}
