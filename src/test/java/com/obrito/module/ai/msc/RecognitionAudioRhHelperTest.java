/*
 * Feeds synthetic PCM straight into the recognition helper and records its callbacks on one list.
 * It then drains the main looper so posted callbacks arrive before the asserts. Speech followed by
 * silence must give a voice event and one result, while long silence alone must give an error and
 * a toast.
 */
package com.obrito.module.ai.msc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obrito.lib.core.CRHAppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecognitionAudioRhHelperTest {
    private final List<String> heard = new ArrayList<>();

    /**
     * Initialises the app core, then calls onCreate and start, in that order, before any audio is
     * written.
     */
    private RecognitionAudioRhHelper helper() {
        Application app = RuntimeEnvironment.getApplication();
        CRHAppCore.init(app);
        RecognitionAudioRhHelper helper = new RecognitionAudioRhHelper(app, new OnRecognitionAudioListener() {
            @Override
            public void onVoice(boolean voice) {
                // Recorded whatever the flag is, so only the count of voice events shows up.
                heard.add("voice");
            }

            @Override
            public void onResult(String result) {
                heard.add(result);
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        });
        helper.onCreate();
        helper.start(app);
        return helper;
    }

    /** 16 kHz 16-bit PCM: ms of a 500 Hz tone (or silence). */
    static byte[] pcm(int ms, boolean tone) {
        // 32 bytes per millisecond at 16 kHz 16-bit mono, so pcm(1000, true) gives 32000 bytes, or
        // 16000 little-endian samples. With tone false the loop never runs and the array stays all
        // zeros.
        byte[] out = new byte[ms * 32];
        for (int i = 0; tone && i < out.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 500 * i / 16000.0));
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    @Test
    public void speechGivesTheResult() {
        RecognitionAudioRhHelper helper = helper();
        helper.write(pcm(1000, true));
        helper.write(pcm(1000, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals("voice", heard.get(0));
        // The result text must contain 1000 ms and some whole-number frequency; the assert message
        // shows the actual text on failure.
        assertTrue(heard.get(1), heard.get(1).matches("说话1000毫秒\\d+赫兹。"));
        helper.release();
    }

    @Test
    public void silenceGivesTheNoSoundToastAndError() {
        RecognitionAudioRhHelper helper = helper();
        // Six seconds of zeros, with no tone at all.
        helper.write(pcm(6000, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error]", heard.toString());
        assertEquals("未检测到声音，请大声回答(6001)", ShadowToast.getTextOfLatestToast());
    }
}
