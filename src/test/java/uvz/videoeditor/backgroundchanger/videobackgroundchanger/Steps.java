/*
 * Helpers that take the user's steps through the app for the tests. Touches go to views directly,
 * and the main looper is idled 50 ms after each step so posted work runs. Results of started
 * screens are fed back with receiveResult. waitFor polls, for up to a minute, on work that runs
 * off the main thread. pickOnStartScreen registers the stub media provider before launching, and
 * eraser and editor build on it in that order to reach each screen.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import own.appclass.LauncherActivity;
import own.appclass.StartActivity;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EditActivity;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EraseImage_Activity;

/** The user's steps through the app, as the tests take them. */
class Steps {

    /** The device's media provider, which the media scanner of the save steps connects to. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Returns true so the provider counts as created. The other methods return null or 0.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Advances the main looper by 50 ms, running the tasks posted within that time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the main thread run until the background work that the app started is done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, 60 s. Each 20 ms pass idles the looper, so the
        // main-thread callbacks of background work can run.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same, and metaState is 0. The event is recycled
        // once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Taps item i of a horizontal list, brought into view first. */
    static void tapItem(AdapterView<?> list, int position) {
        // setSelection scrolls the item into view, and idle lets the layout place it. The child
        // index is the position minus the first visible position. The tap goes to the item's
        // centre in the list's own coordinates.
        list.setSelection(position);
        idle();
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    static Uri photo(int width, int height, int color) throws Exception {
        // A solid colour PNG in a temp file, returned as a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static Bitmap capture(View view) {
        // Draws the view at its laid-out size. createBitmap throws an IllegalArgumentException if
        // the view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File external(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /** The next screen that the activity starts, once it has, opened with its Intent; other starts are passed over. */
    static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda store the match.
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            // Drains started activities until one matches the class. The non-matching ones are
            // dropped.
            for (Intent next; intent[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    intent[0] = next;
                }
            }
            return intent[0] != null;
        });
        // The screen is built with the matched Intent, so its extras and data reach getIntent.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
        idle();
        return controller;
    }

    /** The last request for a result, past plain starts and requests for permissions. */
    static ShadowActivity.IntentForResult request(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Skips negative request codes and permission requests. If none is left, the null request
        // throws.
        while (request.requestCode < 0 || "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            request = shadowOf(activity).getNextStartedActivityForResult();
        }
        return request;
    }

    /** Answers the activity's last request for a result. */
    static ShadowActivity.IntentForResult answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = request(activity);
        // Delivers the result to onActivityResult as if the requested screen had answered.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idle();
        return request;
    }

    /** Runs the crop screen that the activity opened last and hands its result back. */
    static Intent crop(Activity activity) {
        ShadowActivity.IntentForResult request = request(activity);
        // The test requires this request to carry code 203.
        assertEquals(203, request.requestCode);
        // Runs the crop screen on the request's own Intent with its default crop, then passes its
        // result code and Intent back.
        Activity crop = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        return request.intent;
    }

    /** From the launcher, picks the photo on the start screen, which opens the eraser. */
    static StartActivity pickOnStartScreen(Uri photo) throws InterruptedException {
        // The media provider is registered before the app starts, under the authority "media".
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        StartActivity start = opened(launcher, StartActivity.class).get();
        start.findViewById(R.id.btn_pick).performClick();
        answer(start, Activity.RESULT_OK, new Intent().setData(photo));
        return start;
    }

    /** The eraser with a blue photo, cropped. */
    static EraseImage_Activity eraser() throws Exception {
        // An 800x400 blue photo, which the crop reduces to 320x400.
        EraseImage_Activity erase = opened(pickOnStartScreen(photo(800, 400, Color.BLUE)), EraseImage_Activity.class).get();
        crop(erase);
        return erase;
    }

    /** The editor that Done opens, once it has copied its clips. */
    static ActivityController<EditActivity> editor(EraseImage_Activity erase) throws Exception {
        erase.iv_Done.performClick();
        ActivityController<EditActivity> edit = opened(erase, EditActivity.class);
        // The editor is returned only once its savingProcessing dialog has closed, after the clips
        // are copied.
        waitFor(() -> !edit.get().savingProcessing.isShowing());
        return edit;
    }
}
