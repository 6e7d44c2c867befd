/*
 * Robolectric tests for the eraser screen, fed by Steps with a cropped photo. They cover the 4:5
 * crop and its size, the select-photo path after a cancelled crop, and soft erasing with a capped
 * list of snapshots. They also cover undo and redo, the seek panel's settings, and the saved PNG
 * that Done hands to the editor.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EditActivity;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EraseImage_Activity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseImageTest {

    @Test
    public void thePhotoIsCroppedAtFourToFiveAndDrawnOnTheCanvas() throws Exception {
        // A 800x400 photo cropped at 4:5 keeps its full 400 px height and gives 320 px of width.
        EraseImage_Activity erase = Steps.eraser();
        assertEquals(320, erase.w);
        assertEquals(400, erase.h);
        // The crop is drawn scaled up to the 972 px canvas, 320 * 3.0375 = 972 wide and 1215 tall,
        // so 486,1200 lies inside it.
        assertEquals(Color.BLUE, erase.drawImg.bitmap.getPixel(486, 1200));
        assertEquals(View.GONE, erase.layoutSelectPhoto.getVisibility());
        // The first snapshot is taken once the image is drawn, before any touch.
        assertEquals(1, erase.bitmapArrayList.size());
    }

    @Test
    public void aCancelledFirstCropLeavesTheSelectPhotoButtonWhichPicksAndCropsAnother() throws Exception {
        EraseImage_Activity erase = Steps.opened(Steps.pickOnStartScreen(Steps.photo(80, 40, Color.RED)), EraseImage_Activity.class).get();
        // The crop requested on opening is answered as cancelled.
        Steps.answer(erase, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, erase.layoutSelectPhoto.getVisibility());
        assertSame(erase.layoutSelectPhoto, erase.buttonSelectPhoto.getParent());
        assertEquals("Select Photo", erase.buttonSelectPhoto.getText().toString());
        // Undo with nothing drawn must not throw.
        erase.iv_Undo.performClick();

        erase.buttonSelectPhoto.performClick();
        // The second pick goes through a chooser that wraps ACTION_PICK, and is answered with a
        // 300x900 green photo.
        ShadowActivity.IntentForResult pick = Steps.answer(erase, Activity.RESULT_OK, new Intent().setData(Steps.photo(300, 900, Color.GREEN)));
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent crop = Steps.crop(erase);
        assertEquals(4, crop.getIntExtra("aspect_x", 0));
        assertEquals(5, crop.getIntExtra("aspect_y", 0));
        // At 4:5, a 300 px wide photo gives 300 * 5 / 4 = 375 px of height.
        assertEquals(300, erase.w);
        assertEquals(375, erase.h);
        assertEquals(Color.GREEN, erase.drawImg.bitmap.getPixel(486, 600));
        assertEquals(View.GONE, erase.layoutSelectPhoto.getVisibility());
    }

    @Test
    public void aTouchClearsASoftCircleAboveTheFingerAndEachReleaseKeepsASnapshot() throws Exception {
        EraseImage_Activity erase = Steps.eraser();
        // With the default settings, pressing at 400,900 clears a spot centred 250 px higher, at
        // 400,650.
        Steps.touch(erase.drawImg, MotionEvent.ACTION_DOWN, 400, 900);
        assertTrue(Color.alpha(erase.drawImg.bitmap.getPixel(400, 650)) < 10);
        // The spot's edge 40 px out is only partly cleared, which shows the blur. The finger's own
        // point stays opaque.
        int edge = Color.alpha(erase.drawImg.bitmap.getPixel(400 + 40, 650));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(255, Color.alpha(erase.drawImg.bitmap.getPixel(400, 900)));
        RectF marker = new RectF();
        erase.drawImg.circlePath.computeBounds(marker, true);
        // The marker is a circle of radius 40 around the cleared spot.
        assertEquals(new RectF(360, 610, 440, 690), marker);
        erase.drawImg.fingerPath.computeBounds(marker, true);
        // The finger mark is a circle of radius 30 around the touch point.
        assertEquals(new RectF(370, 870, 430, 930), marker);

        // Each release adds a snapshot on top of the first one, up to five. At i = 0 the count is
        // 2, at i = 3 it reaches 5, and at i = 4 and i = 5 it stays 5.
        for (int i = 0; i < 6; i++) {
            Steps.touch(erase.drawImg, MotionEvent.ACTION_UP, 400, 900 + 10 * i);
            assertEquals(Math.min(2 + i, 5), erase.bitmapArrayList.size());
        }
    }

    @Test
    public void undoAndRedoWalkTheSnapshots() throws Exception {
        EraseImage_Activity erase = Steps.eraser();
        // Two taps clear spots at 200,450 and 700,450, one snapshot each.
        Steps.tap(erase.drawImg, 200, 700);
        Steps.tap(erase.drawImg, 700, 700);
        shadowOf(erase.drawImg).clearWasInvalidated();
        erase.iv_Undo.performClick();
        assertTrue(shadowOf(erase.drawImg).wasInvalidated());
        // The first undo restores only the later spot and redraws the view.
        assertEquals(0, Color.alpha(erase.drawImg.bitmap.getPixel(200, 450)));
        assertEquals(255, Color.alpha(erase.drawImg.bitmap.getPixel(700, 450)));
        erase.iv_Undo.performClick();
        assertEquals(255, Color.alpha(erase.drawImg.bitmap.getPixel(200, 450)));
        // The third undo, at the oldest snapshot, changes nothing.
        erase.iv_Undo.performClick();
        assertEquals(255, Color.alpha(erase.drawImg.bitmap.getPixel(200, 450)));
        shadowOf(erase.drawImg).clearWasInvalidated();
        erase.iv_Redo.performClick();
        assertTrue(shadowOf(erase.drawImg).wasInvalidated());
        // Three redos walk forward past both erasures. The one beyond the newest snapshot leaves
        // both spots cleared.
        erase.iv_Redo.performClick();
        erase.iv_Redo.performClick();
        assertEquals(0, Color.alpha(erase.drawImg.bitmap.getPixel(200, 450)));
        assertEquals(0, Color.alpha(erase.drawImg.bitmap.getPixel(700, 450)));
    }

    @Test
    public void manualShowsAndHidesTheSeekPanelWhoseBarsSetTheEraser() throws Exception {
        EraseImage_Activity erase = Steps.eraser();
        // The panel starts visible, and each press toggles it.
        erase.iv_Manual.performClick();
        assertEquals(View.GONE, erase.lay_seek1.getVisibility());
        erase.iv_Manual.performClick();
        assertEquals(View.VISIBLE, erase.lay_seek1.getVisibility());

        erase.seekBar.setProgress(100);
        erase.seekBar2.setProgress(20);
        // With these three settings, a press at 400,900 clears a spot 100 px above the finger. The
        // spot reaches 15 px sideways but not 23 px.
        erase.seekBar3.setProgress(99);
        assertEquals("99% Hardness", erase.textViewHardness.getText().toString());
        Steps.touch(erase.drawImg, MotionEvent.ACTION_DOWN, 400, 900);
        assertTrue(Color.alpha(erase.drawImg.bitmap.getPixel(400 + 15, 800)) < 10);
        assertEquals(255, Color.alpha(erase.drawImg.bitmap.getPixel(400 + 23, 800)));

        MaskFilter blur = erase.drawImg.eraserPaint.getMaskFilter();
        // At 100% the label still updates, but the eraser keeps the same mask filter object.
        erase.seekBar3.setProgress(100);
        assertEquals("100% Hardness", erase.textViewHardness.getText().toString());
        assertSame(blur, erase.drawImg.eraserPaint.getMaskFilter());
    }

    @Test
    public void doneSavesTheErasedImageAndOpensTheEditor() throws Exception {
        EraseImage_Activity erase = Steps.eraser();
        Steps.tap(erase.drawImg, 400, 900);
        erase.iv_Done.performClick();
        Steps.opened(erase, EditActivity.class);
        Bitmap saved = BitmapFactory.decodeFile(Steps.external("temporary_new_cut_out_dorv.png").getPath());
        // The saved PNG keeps the canvas width of 972 px. The spot cleared by the tap stays
        // transparent, and the photo stays blue below it.
        assertEquals(972, saved.getWidth());
        assertEquals(0, Color.alpha(saved.getPixel(400, 650)));
        assertEquals(Color.BLUE, saved.getPixel(400, 1000));
        ShadowActivity.IntentForResult edit = Steps.request(erase);
        assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor is opened for a result with request code 1111.
        assertEquals(1111, edit.requestCode);
    }
}
