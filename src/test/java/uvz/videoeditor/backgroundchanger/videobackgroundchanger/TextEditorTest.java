/*
 * Drives the text editor under Robolectric: each test reaches the edit screen through Steps and
 * taps its text button to open EditTextActivity, then works that screen's fields directly. The
 * tests check three things: that the controls restyle the preview text, that adding saves a PNG
 * which the resumed edit screen shows as a sticker, and that both screens ask for storage and
 * close on back.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EditActivity;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EditTextActivity;

/**
 * Native graphics mode gives bitmaps real pixels, which the middle-row and corner-alpha checks
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorTest {

    /**
     * Confirms the latest colour dialog with its positive button, then calls Steps.idle before the
     * caller reads the chosen colour.
     */
    private static void pickColour() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.idle();
    }

    private static boolean hasBlackInTheMiddleRow(Bitmap bitmap) {
        int[] row = new int[bitmap.getWidth()];
        // Copies only the row at half the height into row; the match must be exact opaque black,
        // so grey anti-aliased edges do not count.
        bitmap.getPixels(row, 0, bitmap.getWidth(), 0, bitmap.getHeight() / 2, bitmap.getWidth(), 1);
        return Arrays.stream(row).anyMatch(pixel -> pixel == Color.BLACK);
    }

    private static EditTextActivity textEditor(EditActivity edit) throws Exception {
        edit.iv_text.performClick();
        return Steps.opened(edit, EditTextActivity.class).get();
    }

    @Test
    public void theControlsSetTheTextItsShadowColoursAlignmentAndFont() throws Exception {
        EditTextActivity text = textEditor(Steps.editor(Steps.eraser()).get());
        text.enter_name.setText("Hello");
        assertEquals("Hello", text.myText1.getText().toString());
        float scaled = text.getResources().getDisplayMetrics().scaledDensity;
        text.sb_size.setProgress(50);
        // Progress is in sp, so 50 becomes 50 × scaledDensity pixels, within half a pixel.
        assertEquals(50 * scaled, text.myText1.getTextSize(), 0.5f);
        text.sb_shadow.setProgress(10);
        text.sb_shadowx.setProgress(20);
        text.sb_shadowy.setProgress(5);
        assertEquals(10, text.myText1.getShadowRadius(), 0);
        assertEquals(5, text.myText1.getShadowDy(), 0);
        // Radius and dy read back as their progress, but dx progress 20 reads back as -10, so the
        // x bar maps with an offset.
        assertEquals(-10, text.myText1.getShadowDx(), 0);

        text.iv_color.performClick();
        pickColour();
        assertEquals(0xffac3342, text.myText1.getCurrentTextColor());
        text.iv_shadow.performClick();
        pickColour();
        assertEquals(0xffac3342, text.myText1.getShadowColor());

        text.iv_gravity.performClick();
        assertEquals(View.VISIBLE, text.lay_gravity.getVisibility());
        text.iv_left.performClick();
        assertEquals(Gravity.LEFT, text.myText1.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        text.iv_center.performClick();
        // Centre is checked against the whole gravity, while left and right are checked only
        // through the horizontal mask.
        assertEquals(Gravity.CENTER, text.myText1.getGravity());
        text.iv_right.performClick();
        assertEquals(Gravity.RIGHT, text.myText1.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Each tap is compared by identity with the typeface just before it, so an item that
        // leaves the same instance fails.
        for (int i = 18; i >= 0; i--) {
            Typeface before = text.myText1.getTypeface();
            Steps.tapItem((AdapterView<?>) text.findViewById(R.id.listview), i);
            assertNotSame(before, text.myText1.getTypeface());
        }
    }

    @Test
    public void addSavesTheTextImageWhichTheEditorAddsAsASticker() throws Exception {
        ActivityController<EditActivity> controller = Steps.editor(Steps.eraser());
        EditActivity edit = controller.get();
        EditTextActivity text = textEditor(edit);
        controller.pause();
        text.enter_name.setText("Hello");
        text.add_text.performClick();
        Steps.waitFor(text::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(Steps.external("temporary_new_cut_out_text_dorv.png").getPath());
        assertEquals(text.layoutCustom.getWidth(), saved.getWidth());
        assertTrue(hasBlackInTheMiddleRow(saved));
        // The top-left pixel must be fully transparent, so the saved image has no opaque
        // background.
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));

        controller.resume();
        Steps.idle();
        assertEquals(2, edit.mViews.size());
        assertTrue(hasBlackInTheMiddleRow(Steps.capture(edit.frameLayoutSticker)));
        // The edit screen was paused while the text editor was on top; after it resumes, the count
        // is 2 and isTextOK is false, and a second pause and resume must keep the count at 2, so
        // the text is not added twice.
        assertFalse(EditActivity.isTextOK);
        controller.pause().resume();
        assertEquals(2, edit.mViews.size());
    }

    @Test
    public void theBackButtonsCloseTheEditorsWhichAskForStorage() throws Exception {
        EditActivity edit = Steps.editor(Steps.eraser()).get();
        EditTextActivity text = textEditor(edit);
        String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Both screens must have asked for the two storage permissions with request code 1; the
        // text editor is closed first, as it lies on top.
        for (Activity screen : new Activity[]{text, edit}) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            assertEquals(1, request.requestCode);
            assertArrayEquals(storage, request.requestedPermissions);
            screen.findViewById(R.id.iv_back).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
