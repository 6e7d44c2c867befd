// Stand-in for the Android FFmpeg library: thrown when a command is given while another runs.
package unnamed;

public class FfmpegException extends Exception {
    public FfmpegException(String message) {
        super(message);
    }
}
