// Stand-in for the Android FFmpeg library. The real one is served, but it runs ffmpeg binaries
// built for Android devices, which this host can't run: this runs the machine's ffmpeg (Debian's
// package) with the same arguments.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    /**
     * The context is not kept here; the library keeps it to find its own ffmpeg binary.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Runs ffmpeg with args off the main thread. onStart, onProgress for each line that it prints,
     * onSuccess or onFailure by its exit status with its whole output, and onFinish are posted to
     * the main thread in that order.
     */
    public synchronized void execute(String[] args, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        final List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        for (String arg : args) {
            command.add(arg);
        }
        mainHandler.post(new Runnable() {
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    success = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                }
                final String result = output.toString();
                final boolean succeeded = success;
                synchronized (FFmpeg.this) {
                    running = false;
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(result);
                        } else {
                            handler.onFailure(result);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
