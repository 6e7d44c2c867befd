/*
 * Robolectric tests for saving and sharing the video. They call the machine's ffprobe and ffmpeg,
 * which must be on the PATH, and inspect the rendered file. The first renders clip 3 under the
 * sticker layer and checks the size, the frame rate and two pixels. The second checks playback and
 * sharing on the share screen. It then follows back through the request code 1111 chain, which
 * closes the editor and the eraser but not the start screen.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import own.appclass.StartActivity;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EditActivity;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EraseImage_Activity;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.ShareActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTest {

    /** Runs a command of the machine's ffmpeg package and gives what it printed. */
    private static byte[] run(String... command) throws Exception {
        // Error output is discarded, so only standard output is returned. A non-zero exit fails
        // the assertion.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Output is read to the end before waitFor, so a full pipe cannot block the process.
        byte[] output = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        return output;
    }

    @Test
    public void saveRendersClipIUnderTheLayerAndOpensTheShareScreen() throws Exception {
        EditActivity edit = Steps.editor(Steps.eraser()).get();
        Steps.tapItem(edit.listview, 3);
        edit.iv_save.performClick();
        ShareActivity share = Steps.opened(edit, ShareActivity.class).get();
        String video = share.getIntent().getStringExtra("link_photo_es");
        // The video is saved as VideoBackgroundChanger/Video_<digits>.mp4.
        assertTrue(video, video.matches(".*/VideoBackgroundChanger/Video_\\d+\\.mp4"));
        // The expected video is 640x480 at 24 frames per second.
        assertEquals("640,480,24/1", new String(run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height,r_frame_rate", "-of", "csv=p=0", video)).trim());
        // A corner pixel shows clip 3's colour, while the centre shows the photo's blue drawn on
        // top.
        assertColour(Color.parseColor("#43A047"), frame(video, 10, 10));
        assertColour(Color.BLUE, frame(video, 320, 240));
    }

    /** The colour at x, y of the video's first frame. */
    private static byte[] frame(String video, int x, int y) throws Exception {
        // Crops a 2x2 block at x,y of the first frame and writes it as raw rgb24. The first three
        // bytes are therefore the red, green and blue of pixel x,y.
        return run("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", "-vf", "crop=2:2:" + x + ":" + y,
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    private static void assertColour(int expected, byte[] rgb) {
        // The & 255 reads each byte unsigned. A tolerance of 8 allows for lossy encoding.
        assertEquals(Color.red(expected), rgb[0] & 255, 8);
        assertEquals(Color.green(expected), rgb[1] & 255, 8);
        assertEquals(Color.blue(expected), rgb[2] & 255, 8);
    }

    @Test
    public void theShareScreenPlaysAndSharesTheVideoAndBackClosesTheEditorScreens() throws Exception {
        // An 80x100 red photo is cropped with the crop screen's defaults.
        StartActivity start = Steps.pickOnStartScreen(Steps.photo(80, 100, Color.RED));
        EraseImage_Activity erase = Steps.opened(start, EraseImage_Activity.class).get();
        Steps.crop(erase);
        EditActivity edit = Steps.editor(erase).get();
        edit.iv_save.performClick();
        ShareActivity share = Steps.opened(edit, ShareActivity.class).get();
        Uri video = Uri.fromFile(new File(share.getIntent().getStringExtra("link_photo_es")));
        assertEquals(video.toString(), shadowOf(share.videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(share.videoView).getCurrentVideoState());

        share.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.onBackPressed();
        assertTrue(share.isFinishing());
        // Going back from the share screen answers request 1111 with RESULT_CANCELED, and the
        // editor then finishes.
        assertEquals(1111, Steps.answer(edit, Activity.RESULT_CANCELED, null).requestCode);
        assertTrue(edit.isFinishing());
        // The eraser then gets RESULT_OK for its own request 1111 and finishes. The start screen
        // stays open.
        assertEquals(1111, Steps.answer(erase, Activity.RESULT_OK, null).requestCode);
        assertTrue(erase.isFinishing());
        assertFalse(start.isFinishing());
    }
}
