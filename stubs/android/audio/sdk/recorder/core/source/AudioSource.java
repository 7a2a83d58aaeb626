/*
 * Stand-in for the ASR SDK's recorder (audio source interface): where RecordEngine reads its PCM
 * (16 kHz, 16-bit mono samples).
 */
package audio.sdk.recorder.core.source;

public interface AudioSource {
    /** Called on the recorder's thread before the first read. */
    void start();

    /** Called on the recorder's thread after the last read. */
    void stop();

    /** Reads up to length samples into samples: the count read, 0 when none yet, -1 at the end. */
    int read(short[] samples, int length);

    /** The most samples one read is asked for. */
    int maxLengthOnceRead();

    /** When true the recorder saves what it recorded as PCM and WAV files and reports their paths. */
    boolean isSetSaveAudioRecordFiles();

    void savePcmFileCallBack(String path);

    void saveWaveFileCallBack(String path);
}
