/*
 * Robolectric tests from launch up to the eraser. The first starts LauncherActivity with the
 * package's launch intent and checks the ad settings it reads from resources. It then checks that
 * the launcher finishes and saves a picture of the start screen. The second checks the gallery
 * pick, that a cancelled pick stays put, and that a picked photo reaches the eraser's crop
 * request.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import own.appclass.LauncherActivity;
import own.appclass.StartActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /** Starts the app as the launcher does and leaves a picture of the screen it reaches. */
    @Test
    public void launcherSetsTheAdSettingsAndOpensTheStartScreen() throws Exception {
        // This is the package's launch intent, as the home screen would send it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("uvz.videoeditor.backgroundchanger.videobackgroundchanger");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertEquals("ca-app-pub-3940256099942544/1033173712", LauncherActivity.adSettings.getAdMobInter());
        assertEquals("IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID", LauncherActivity.adSettings.getFbInter());
        // The launcher finishes right after starting the start screen, so it leaves the back
        // stack.
        assertTrue(launcher.isFinishing());

        StartActivity start = Steps.opened(launcher, StartActivity.class).get();
        Bitmap picture = Steps.capture(start.getWindow().getDecorView());
        // The picture is written under target in the working directory, which is created if
        // missing.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aPickedPhotoOpensTheEraserOnItsCropAndACancelledPickStays() throws Exception {
        StartActivity start = Steps.opened(Robolectric.buildActivity(LauncherActivity.class).setup().get(), StartActivity.class).get();
        start.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A cancelled pick starts nothing and keeps the start screen open.
        Steps.answer(start, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());

        Uri photo = Steps.photo(80, 40, Color.RED);
        start.findViewById(R.id.btn_pick).performClick();
        Steps.answer(start, Activity.RESULT_OK, new Intent().setData(photo));
        // The picked Uri is kept in the static field that the eraser reads.
        assertEquals(photo, StartActivity.selectedImageUri);
        Activity erase = Steps.opened(start, uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EraseImage_Activity.class).get();
        // The eraser's first request for a result is the crop screen, whose data is the picked
        // photo.
        ShadowActivity.IntentForResult crop = shadowOf(erase).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo, crop.intent.getData());
    }
}
