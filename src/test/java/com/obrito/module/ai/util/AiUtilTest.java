/*
 * Checks four utilities under Robolectric. RSA is round-tripped with a freshly generated key pair,
 * and ZGTimer repeats on the main looper's fake clock. VoiceHelper drives the level shown on a
 * DownTimeView2, and PCMSaveUtil writes only between open and close. Main-looper idling drives the
 * timer and the view updates, so no real time passes for them.
 */
package com.obrito.module.ai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.module.ai.view.DownTimeView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AiUtilTest {

    @Test
    public void rsaRoundTripsPlainAndUrlEncodedForms() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // Both keys go in as Base64 without line breaks, the public key in X.509 form and the
        // private key in PKCS#8 form, as the Java key encodings give them.
        String pub = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String priv = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);

        // The URL-safe form comes out as a single line and decodes as it is.
        String line = RSA.encodeUseUrl("1700000000000", pub);
        assertFalse(line.contains("\n"));
        assertEquals("1700000000000", RSA.decode(line, priv));
        String twice = RSA.encode("身份+=/", pub);
        // encode's output carries no '+' or '=', and it has to be URL-decoded twice before
        // RSA.decode gives the text back.
        assertFalse(twice.contains("+") || twice.contains("="));
        assertEquals("身份+=/", RSA.decode(URLDecoder.decode(URLDecoder.decode(twice, "UTF-8"), "UTF-8"), priv));
        // A key that can't be parsed yields an empty string, not an exception.
        assertEquals("", RSA.encodeUseUrl("x", "not a key"));
    }

    @Test
    public void zgTimerRepeatsUntilCancelled() {
        final int[] runs = {0};
        ZGTimer timer = new ZGTimer(1000) {
            @Override
            public void onFinish() {
                runs[0]++;
            }
        }.start();
        // The first onFinish runs as soon as the main looper is idled, without any time passing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
        // Another 2000 ms of looper time adds two runs at 1000 ms each, so 1 + 2 = 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(3, runs[0]);
        timer.cancel();
        // After cancel, 5000 ms more adds no runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, runs[0]);
    }

    @Test
    public void voiceHelperShowsTheLevelOfThePcmOnlyWhileStarted() {
        DownTimeView2 view = new DownTimeView2(RuntimeEnvironment.getApplication());
        VoiceHelper helper = new VoiceHelper(view);
        byte[] loud = new byte[640];
        // 320 samples alternating between 4000 and -4001, written little-endian.
        for (int i = 0; i < loud.length; i += 2) {
            short s = (short) (i % 4 == 0 ? 4000 : -4001);
            loud[i] = (byte) s;
            loud[i + 1] = (byte) (s >> 8);
        }
        helper.write(loud, loud.length);
        shadowOf(Looper.getMainLooper()).idle();
        // Before start, the write leaves the level at 0.
        assertEquals(0, view.getVoice());
        helper.start();
        helper.write(loud, loud.length);
        shadowOf(Looper.getMainLooper()).idle();
        // The same loud buffer after start shows level 100, and all-zero PCM then brings it back
        // to 0.
        assertEquals(100, view.getVoice());
        helper.write(new byte[640], 640);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getVoice());
    }

    @Test
    public void pcmSaveUtilWritesOnlyWhileOpen() throws Exception {
        CRHAppCore.init(RuntimeEnvironment.getApplication());
        PCMSaveUtil util = new PCMSaveUtil();
        // Ignored, because the file is not open yet.
        util.write(new byte[]{1, 2}, 2);
        util.open();
        util.write(new byte[]{1, 2, 3, 4}, 4);
        // Only 2 of the 3 wrapped bytes are written, so the file holds 4 + 2 = 6 bytes.
        util.write(java.nio.ByteBuffer.wrap(new byte[]{5, 6, 7}), 2);
        util.close();
        // Ignored after close.
        util.write(new byte[]{9}, 1);
        assertEquals(6, new File(util.getPath()).length());
        // Opening again starts the file empty, so a bare open and close leaves 0 bytes.
        util.open();
        util.close();
        assertEquals(0, new File(util.getPath()).length());
    }
}
