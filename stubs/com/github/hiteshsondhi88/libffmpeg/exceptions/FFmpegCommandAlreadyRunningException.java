// Stand-in for the Android FFmpeg library: thrown when a command is given while another runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
