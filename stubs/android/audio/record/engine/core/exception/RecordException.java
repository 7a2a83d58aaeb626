/*
 * Stand-in for the ASR SDK's recorder error.
 */
package audio.record.engine.core.exception;

public class RecordException extends Exception {
    private final int code;

    public RecordException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
