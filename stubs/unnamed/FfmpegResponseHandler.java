// Stand-in for the Android FFmpeg library: the callbacks of one command, all on the main thread.
package unnamed;

public interface FfmpegResponseHandler {
    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
