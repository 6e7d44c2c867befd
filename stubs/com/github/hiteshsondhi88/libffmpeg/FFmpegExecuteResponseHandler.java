// Stand-in for the Android FFmpeg library: the callbacks of one command, all on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {
    void onStart();

    void onProgress(String line);

    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
