// A small replacement for omrecorder: a running recording.
package omrecorder;

public interface Recorder {
    void startRecording();

    /** Ends the recording and finishes the file. */
    void stopRecording();

    void pauseRecording();

    void resumeRecording();

    interface OnSilenceListener {
        /** Called (on the main thread) after a silence of at least the threshold, with its length in ms. */
        void onSilence(long silenceTime);
    }
}
