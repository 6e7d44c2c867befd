/*
 * Robolectric tests with native graphics for the editor screen. Each test reaches the editor
 * through Steps: a blue 800x400 photo is cropped at 4:5, then Done is pressed. The tests check the
 * sticker layer built from the erased photo, the clip list, a square gallery background, sticker
 * gestures, the text tab and the PNG share.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import unnamed.StickerView;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EditActivity;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EditTextActivity;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EraseImage_Activity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * The float coordinates are truncated to ints. For example, 216 + 400 * 2 / 3f = 482.67 reads
     * the pixel at column 482.
     */
    private static int pixel(Bitmap bitmap, float x, float y) {
        return bitmap.getPixel((int) x, (int) y);
    }

    /**
     * Samples pixel 5,5 of the background view's bitmap. It fails with a ClassCastException if the
     * drawable is not a BitmapDrawable.
     */
    private static int background(EditActivity edit) {
        return ((BitmapDrawable) edit.imageViewBackground.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void theErasedPhotoIsTheFirstStickerWhichRefusesDeletion() throws Exception {
        EraseImage_Activity erase = Steps.eraser();
        // A tap at 400,900 clears a spot about 250 px above the finger, around 400,650 on the
        // eraser's canvas.
        Steps.tap(erase.drawImg, 400, 900);
        EditActivity edit = Steps.editor(erase).get();
        assertEquals(1, edit.mViews.size());
        // Fifteen entries are expected in the VideoDorv folder once Done has copied the clips.
        assertEquals(15, Steps.external("VideoDorv").list().length);
        Bitmap layer = Steps.capture(edit.frameLayoutSticker);
        assertEquals(Color.BLUE, pixel(layer, 540, 600));
        // The layer shows the 972 px wide erased image at 2/3 scale, 648 px wide and centred, so
        // it starts at x = (1080 - 648) / 2 = 216. The erased point 400,650 therefore lands at
        // about 482.7,433.3.
        assertTrue(Color.alpha(pixel(layer, 216 + 400 * 2 / 3f, 650 * 2 / 3f)) < 10);

        // The point 218,2 lies just inside the photo sticker's top-left corner. The test expects
        // the deletion to be refused there, with a toast, because this is the only sticker.
        Steps.tap(edit.frameLayoutSticker, 218, 2);
        assertEquals("Can not delete this image, at least one image is required..", ShadowToast.getTextOfLatestToast());
        assertEquals(1, edit.frameLayoutSticker.getChildCount());
    }

    @Test
    public void theBackgroundListPicksClipIForPreviewAndRenderAndShowsItsStill() throws Exception {
        EditActivity edit = Steps.editor(Steps.eraser()).get();
        // Index 1 places the background after the child at index 0 in layoutMain's draw order.
        assertEquals(1, edit.layoutMain.indexOfChild(edit.imageViewBackground));
        Resources resources = edit.getResources();
        // The list has fourteen clips, items 0 to 13, and each pick sets intSttVideo to its
        // position.
        for (int i = 0; i < 14; i++) {
            Steps.tapItem(edit.listview, i);
            assertEquals(i, edit.intSttVideo);
            // The preview path ends with the raw resource id. That id's entry name must be "v"
            // followed by the position.
            int clip = Integer.parseInt(Uri.parse(edit.path).getLastPathSegment());
            assertEquals("v" + i, resources.getResourceEntryName(clip));
            try (InputStream in = resources.openRawResource(clip)) {
                // Each picked clip must also be copied byte for byte to VideoDorv/v<i>.mp4 in
                // external storage.
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Steps.external("VideoDorv/v" + i + ".mp4").toPath()));
            }
            Bitmap still = EditActivity.getBitmapFromAsset(edit, "Background/b" + i + ".jpg");
            // The background must show the still Background/b<i>.jpg from the assets, compared at
            // pixel 5,5.
            assertEquals(still.getPixel(5, 5), background(edit));
        }
    }

    @Test
    public void aGalleryPhotoCroppedSquareBecomesTheBackground() throws Exception {
        EditActivity edit = Steps.editor(Steps.eraser()).get();
        edit.iv_gallery.performClick();
        // The request code is returned for the check below, and the pick is answered with a
        // 300x500 magenta photo.
        ShadowActivity.IntentForResult pick = Steps.answer(edit, Activity.RESULT_OK, new Intent().setData(Steps.photo(300, 500, Color.MAGENTA)));
        assertEquals(1, pick.requestCode);
        Intent crop = Steps.crop(edit);
        // The background crop is square, aspect 1:1.
        assertEquals(1, crop.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.getIntExtra("aspect_y", 0));
        Bitmap picture = ((BitmapDrawable) edit.imageViewBackground.getDrawable()).getBitmap();
        // The cropped 300x300 square ends up as a 600x600 bitmap, with magenta at its centre.
        assertEquals(600, picture.getWidth());
        assertEquals(600, picture.getHeight());
        assertEquals(Color.MAGENTA, picture.getPixel(300, 300));
    }

    @Test
    public void stickersAreAddedMovedScaledCopiedAndDeleted() throws Exception {
        EditActivity edit = Steps.editor(Steps.eraser()).get();
        FrameLayout layer = edit.frameLayoutSticker;
        edit.iv_sticker.performClick();
        // The sticker tab shows the sticker list in place of the clip list.
        assertEquals(View.VISIBLE, edit.listSticker.getVisibility());
        assertEquals(View.GONE, edit.listview.getVisibility());
        // Item 5 adds the second view, which becomes the current one, drawn in #1E88E5 at the
        // layer's centre 540,405.
        Steps.tapItem(edit.listSticker, 5);
        assertEquals(2, edit.mViews.size());
        assertSame(edit.mViews.get(1), edit.mCurrentView);
        int colour = Color.parseColor("#1E88E5");
        assertEquals(colour, pixel(Steps.capture(layer), 540, 405));

        // A drag by 100,50 moves the sticker with the finger, so the photo's blue shows again at
        // 490,380.
        Steps.drag(layer, 540, 405, 640, 455);
        Bitmap moved = Steps.capture(layer);
        assertEquals(colour, pixel(moved, 640, 455));
        assertEquals(Color.BLUE, pixel(moved, 490, 380));

        // A drag from 704,519 by 64 px each way, a point the test treats as the sticker's scale
        // handle, enlarges the sticker. Its colour then reaches 530,455.
        Steps.drag(layer, 704, 519, 768, 583);
        assertEquals(colour, pixel(Steps.capture(layer), 530, 455));

        // A tap at 768,327 copies the current sticker. The copy appears at the layer's centre as a
        // third view.
        Steps.tap(layer, 768, 327);
        assertEquals(3, edit.mViews.size());
        assertEquals(colour, pixel(Steps.capture(layer), 540, 405));

        // The copy is kept so the test can show below that it left the layer.
        StickerView copy = (StickerView) edit.mViews.get(2);
        // A tap at 476,341 deletes the copy, removing it from both mViews and the layer.
        Steps.tap(layer, 476, 341);
        assertEquals(2, edit.mViews.size());
        assertEquals(-1, layer.indexOfChild(copy));
    }

    @Test
    public void theTextTabOpensTheTextEditorWhenTheAdFindsNone() throws Exception {
        EditActivity edit = Steps.editor(Steps.eraser()).get();
        // When no ad is shown, the text tab goes straight to EditTextActivity and the ad dialog
        // stays closed.
        edit.iv_text.performClick();
        Steps.opened(edit, EditTextActivity.class);
        assertFalse(edit.dialogAd.isShowing());
    }

    @Test
    public void theShareTabOffersTheLayerAsAPngWithoutFrames() throws Exception {
        EditActivity edit = Steps.editor(Steps.eraser()).get();
        // The share runs off the main thread, so the test polls until a chooser has been started.
        edit.iv_share.performClick();
        Steps.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(edit).peekNextStartedActivity().getAction()));
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The layer is saved as temporary_new_cut_out_dorv.png, and that file's Uri becomes the
        // shared stream.
        File saved = Steps.external("temporary_new_cut_out_dorv.png");
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap layer = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG is the full 1080 px layer. Pixel 210,5 is left of the photo's edge at x
        // 216, so it stays fully transparent because no frame is drawn there.
        assertEquals(1080, layer.getWidth());
        assertEquals(Color.BLUE, layer.getPixel(540, 405));
        assertEquals(0, Color.alpha(layer.getPixel(210, 5)));
    }
}
