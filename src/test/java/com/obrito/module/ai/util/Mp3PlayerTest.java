/*
 * Tests Mp3Player on Robolectric media shadows and provides two helpers the screen tests import.
 * feed registers a file's track and a decoder, and waitFor polls a condition while advancing the
 * main looper. Each test builds a player whose PCM output and state changes are captured in
 * fields, prepares it on a fed path, then waits for completion or a fixed delay. Together they
 * cover the 16 kHz mono path that hands PCM to the listener, the path taken by other formats,
 * stopping before playback, a file with no audio track, and calling start from the wrong state.
 */
package com.obrito.module.ai.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import com.obrito.module.ai.video.VideoInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Mp3PlayerTest {

    /** The device's extractor gives the file's samples; its decoder (here a copy) gives PCM. */
    public static void feed(String path, int rate, int channels, byte[] samples) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", rate, channels);
        // Duration in microseconds for 16-bit samples is bytes / 2 / rate seconds, that is bytes *
        // 500000 / rate; 3000 bytes at 16000 Hz gives 93750 µs.
        format.setLong(MediaFormat.KEY_DURATION, samples.length * 500_000L / rate);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, samples);
        // The decoder copies each input buffer to its output unchanged, with 1024-byte buffers, so
        // the PCM out equals the bytes fed in.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
    }

    /**
     * Up to 1000 rounds of 20 ms looper time plus a 20 ms real sleep, about 20 s of real time at
     * most. This lets both main-looper posts and background threads make progress. The condition
     * is asserted at the end, so a timeout fails the test.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Hold PCM from onData and the count of doubleChannel calls; the listener methods are
     * synchronized because they run on the decoding thread.
     */
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private final List<Mp3Player.State> states = new ArrayList<>();
    private int doubles;

    private Mp3Player player() {
        // Clears the shared playback record so each test reads only its own entry at index 0.
        VideoInfoManager.getInstance().clear();
        Mp3Player player = new Mp3Player();
        player.setOnBufferOutListener(new Mp3Decoder.OnBufferOutListener() {
            @Override
            public synchronized void onData(byte[] data, long pt) {
                pcm.write(data, 0, data.length);
            }

            @Override
            public synchronized void doubleChannel() {
                doubles++;
            }
        });
        player.setOnAIMediaPlayerStateChangeListener(new Mp3Player.onAIMediaPlayerStateChangeListener() {
            @Override
            public void onStateChange(Mp3Player.State state) {
                states.add(state);
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        return player;
    }

    @Test
    public void playsMono16kToCompleteHandingPcmAndTail() throws Exception {
        byte[] samples = new byte[3000];
        Arrays.fill(samples, (byte) 7);
        feed("/music/a.mp3", 16000, 1, samples);
        player().prepare("v1", "/music/a.mp3", "hello", true);
        waitFor(() -> states.contains(Mp3Player.State.COMPLETE));
        assertEquals(Arrays.asList(Mp3Player.State.PREPARED, Mp3Player.State.START, Mp3Player.State.COMPLETE), states);
        byte[] out = pcm.toByteArray();
        // The 3000 fed bytes arrive first, followed by 14000 zero bytes.
        assertEquals(3000 + 14000, out.length);
        assertArrayEquals(samples, Arrays.copyOf(out, 3000));
        assertArrayEquals(new byte[14000], Arrays.copyOfRange(out, 3000, out.length));
        assertEquals(0, doubles);
        // Playback leaves an info entry with the given id, path and message, and its end is not
        // before its start.
        VideoInfoManager.Info info = VideoInfoManager.getInstance().getInfos().get(0);
        assertEquals("v1 /music/a.mp3 hello", info.videoId + " " + info.url + " " + info.message);
        assertTrue(info.end >= info.start);
    }

    @Test
    public void otherFormatsGetDoubleChannelOnly() throws Exception {
        Set<Integer> channels = new HashSet<>();
        // Records the channel count of every AudioTrack that receives data.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> channels.add(format.getChannelCount()));
        feed("/music/b.mp3", 44100, 2, new byte[3000]);
        player().prepare("v2", "/music/b.mp3", "", true);
        waitFor(() -> states.contains(Mp3Player.State.COMPLETE));
        // At 44100 Hz stereo nothing reaches onData; doubleChannel is called at least once
        // instead.
        assertEquals(0, pcm.size());
        assertTrue(doubles > 0);
        // the stereo file plays on a stereo track
        assertEquals("[2]", channels.toString());
    }

    @Test
    public void stopBeforeOnStartStopsThePlayback() throws Exception {
        feed("/music/c.mp3", 16000, 1, new byte[3000]);
        Mp3Player player = player();
        player.prepare("v3", "/music/c.mp3", "", true);
        // stop comes right after prepare, before the START state, and the sleep and idle give a
        // late start room to show up.
        player.stop();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(Mp3Player.State.PREPARED, Mp3Player.State.STOP), states);
        assertEquals(0, pcm.size());
        player.release();
    }

    @Test
    public void aFileWithNoAudioLeavesNoThreadRunning() throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // The file has only a video track, no audio.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/music/v.mp4"), MediaFormat.createVideoFormat("video/avc", 16, 16), new byte[16]);
        player().prepare("v4", "/music/v.mp4", "", true);
        Thread.sleep(1500);
        // Any thread that appeared during the test must have no Mp3Decoder frame on its stack,
        // nested classes included.
        Thread.getAllStackTraces().forEach((thread, stack) -> assertTrue(before.contains(thread)
                || Arrays.stream(stack).noneMatch(f -> f.getClassName().startsWith(Mp3Decoder.class.getName()))));
    }

    @Test
    public void startInTheWrongStateThrows() {
        try {
            player().start();
            fail();
        } catch (RuntimeException expected) {
            // A fresh player is still IDLE, and the exception message names that state.
            assertTrue(expected.getMessage().contains("IDLE"));
        }
    }
}
