package uvz.videoeditor.backgroundchanger.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import own.appclass.LauncherActivity;
import own.appclass.StartActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /** Starts the app as the launcher does and leaves a picture of the screen it reaches. */
    @Test
    public void launcherSetsTheAdSettingsAndOpensTheStartScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("uvz.videoeditor.backgroundchanger.videobackgroundchanger");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        assertEquals("ca-app-pub-3940256099942544/1033173712", LauncherActivity.adSettings.getAdMobInter());
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        Activity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        View screen = start.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
