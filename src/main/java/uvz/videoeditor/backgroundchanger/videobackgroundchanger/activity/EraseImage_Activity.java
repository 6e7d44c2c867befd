/*
 * Lets the user erase parts of a cropped photo by dragging a finger, with limited undo and redo,
 * then saves the result as a PNG and moves on to the next editing screen. On creation it measures
 * the screen into the static width and height, builds an EraserView whose backing bitmap is drawn
 * through the shared bitmapCanvas, and at once starts a 4:5 crop of the photo chosen on the start
 * screen. The crop result is scaled to the view's width and painted into that bitmap. Each finger
 * release then pushes a snapshot of the view into bitmapArrayList, and undo and redo walk that
 * list by bitmapIndex. Done snapshots the view, writes it on a background task and opens
 * EditActivity, closing this screen when that returns.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import own.appclass.LauncherActivity;
import own.appclass.StartActivity;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.R;

public class EraseImage_Activity extends AppCompatActivity {
    public Intent intent;
    /**
     * Pixel size of the decoded photo, read before scaling so its aspect ratio can be kept.
     */
    public int h,w;
    public FrameLayout layoutMain;

    /**
     * Set in onCreate before the EraserView is built. Its field initializers and constructor read
     * these, so building it earlier would see 0. height is the display height reduced by 210.
     */
    public static int width = 0;
    public static int height=0;

    public LinearLayout iv_Manual,iv_Undo,iv_Redo,iv_Done,lay_seek1;
    public SeekBar seekBar ,seekBar2,seekBar3;
    public TextView textViewHardness;

    public ImageView image_manual,image_undo,image_redo,image_done;
    public TextView tv_manual,tv_undo,tv_redo,tv_done;
    /**
     * Resets all four toolbar buttons to no background and a gray icon and label; each button's
     * click handler calls this first, then highlights only itself.
     */
    private void colorall(){
        iv_Manual.setBackgroundResource(0);
        iv_Undo.setBackgroundResource(0);
        iv_Redo.setBackgroundResource(0);
        iv_Done.setBackgroundResource(0);
        image_manual.setColorFilter(getResources().getColor(R.color.gray));
        tv_manual.setTextColor(getResources().getColor(R.color.gray));
        image_undo.setColorFilter(getResources().getColor(R.color.gray));
        tv_undo.setTextColor(getResources().getColor(R.color.gray));
        image_redo.setColorFilter(getResources().getColor(R.color.gray));
        tv_redo.setTextColor(getResources().getColor(R.color.gray));
        image_done.setColorFilter(getResources().getColor(R.color.gray));
        tv_done.setTextColor(getResources().getColor(R.color.gray));
    }
    /**
     * Rasterizes the view at its current size into a new ARGB bitmap, drawing the background first
     * or white if there is none. EraserView sets a transparent background color, so its snapshots
     * keep transparency where pixels were erased. Callers reach this through drawImg.post, so it
     * runs later from the UI message queue rather than inside the current touch or result
     * callback.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            Drawable bgDrawable = view.getBackground();
            if(bgDrawable != null) {
                bgDrawable.draw(canvas);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
        }catch (Exception ex){
        }
        return bitmap;
    }
    /**
     * Draws into EraserView.bitmap and is shared by touch erasing, the crop result, undo and redo.
     * It is created in the EraserView constructor, so it is null until drawImg exists.
     */
    public Canvas bitmapCanvas;

    /**
     * Snapshots of the erased image in order, used as the undo and redo history.
     */
    public ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    /**
     * Position in bitmapArrayList of the state currently shown; undo and redo move it, and a
     * finger release sets it to the end of the list.
     */
    public int bitmapIndex=0;

    /*Control Draw*/
    public Bitmap bitmapSR = Bitmap.createBitmap(600, 600, Bitmap.Config.RGB_565);
    /**
     * The single eraser view; its inner class reads this field, so it must be assigned before any
     * touch arrives.
     */
    public EraserView drawImg;
    /**
     * Eraser circle radius in pixels, changed by seekBar2.
     */
    public int easerSize=40;
    public FrameLayout frameLayoutSave;
    public Button buttonSelectPhoto;
    public LinearLayout layoutSelectPhoto;
    public LinearLayout layoutEdit;
    /**
     * Vertical distance in pixels between the finger and the point being erased, changed by
     * seekBar, so the erased spot stays visible above the fingertip.
     */
    public  int offsetSize=250;
    /**
     * Flipped by the Manual button to decide whether the size and offset controls are shown on the
     * next tap.
     */
    public boolean isEaser=false;
    /**
     * Holds the editable bitmap and paints it with two markers on top: a red circle at the erase
     * point and a green circle under the finger. Every touch clears pixels from the bitmap through
     * bitmapCanvas.
     */
    public class EraserView extends View implements View.OnTouchListener {

        public Bitmap bitmap;
        public Path circlePath;
        public final Paint paint = new Paint();
        public final Paint eraserPaint = new Paint();
        public Paint circlePaint,fingerPaint;
        /**
         * Starting marker position, five sixths of the screen width on both axes. Example: width
         * 1080 gives (900, 900). The constructor halves this on wider screens.
         */
        public int x = (int)(width*5/6), y = (int)(width*5/6);
        public Path fingerPath;

        public EraserView(Context context) {
            super(context);

            setFocusable(true);
            setFocusableInTouchMode(true);
            this.setOnTouchListener(this);
            setBackgroundColor(Color.TRANSPARENT);
            // The bitmap matches the 0.9 or 0.5 width scale used for the view's layout, but its
            // height comes from height rather than from the view's 5:4 shape.
            if (width<=1080){
                bitmap = Bitmap.createBitmap((int)(width*0.9), (int)(height*0.9), Bitmap.Config.ARGB_8888);

            }else{
                bitmap = Bitmap.createBitmap((int)(width*0.5), (int)(height*0.5), Bitmap.Config.ARGB_8888);
            }
            bitmapCanvas = new Canvas();
            bitmapCanvas.setBitmap(bitmap);

            bitmapCanvas.drawColor(Color.TRANSPARENT);

            // the circle that marks the eraser position
            circlePath = new Path();

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.RED);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeJoin(Paint.Join.MITER);

            // the eraser brush
            eraserPaint.setAlpha(0);
            eraserPaint.setStrokeJoin(Paint.Join.ROUND);
            eraserPaint.setStrokeCap(Paint.Cap.ROUND);
            // CLEAR mode turns every pixel the brush covers fully transparent, whatever the
            // paint's color or alpha.
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            eraserPaint.setAntiAlias(true);
            // The blur softens the edge of each cleared circle. seekBar3 replaces this filter,
            // with 25 as the starting radius.
            eraserPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));

            // the circle that follows the finger
            fingerPath = new Path();

            fingerPaint = new Paint();
            fingerPaint.setAntiAlias(true);
            fingerPaint.setColor(Color.GREEN);
            fingerPaint.setStyle(Paint.Style.FILL);
            fingerPaint.setStrokeJoin(Paint.Join.MITER);
            fingerPaint.setStrokeWidth(4f);

            // On screens wider than 1080 the view is half the width, so the starting marker moves
            // to match. Example: width 1440 gives (600, 600).
            if (width>1080){
                x=((int)(width*0.5*5/6));
                y=((int)(width*0.5*5/6));

            }

        }



        @Override
        public void onDraw(Canvas canvas) {
            // draw the mutable bitmap to the screen
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // draw the drawing
            canvas.drawPath(circlePath, circlePaint);
            canvas.drawPath(fingerPath, fingerPaint);
        }

        /**
         * Redraws both markers at the last touch point: the red one a pixels above with the given
         * radius, and the green one fixed at radius 30. The seek bars call this so a size or
         * offset change shows without touching the image.
         */
        public void onOffset(int a,int radius){
            circlePath.reset();
            circlePath.addCircle(x, y-a, radius, Path.Direction.CW);


            fingerPath.reset();
            fingerPath.addCircle(x, y, 30, Path.Direction.CW);


            invalidate();
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // erase above the finger and move both marker circles
            x = (int) event.getX();
            y = (int) event.getY();

            // Each event (down, move and up) clears a circle above the finger. Example: a finger
            // at (500, 900) with offset 250 and size 40 clears a radius 40 circle centered at
            // (500, 650).
            bitmapCanvas.drawCircle(x,y-offsetSize,easerSize,eraserPaint);
            circlePath.reset();
            circlePath.addCircle(x, y-offsetSize, easerSize, Path.Direction.CW);


                fingerPath.reset();
                fingerPath.addCircle(x, y, 30, Path.Direction.CW);



            // Only a release records history, so one continuous stroke becomes one undo step.
            if(event.getAction() == MotionEvent.ACTION_UP) {
                // The runnable clears both markers before capturing, so the snapshot holds only
                // the image.
                drawImg.post(new Runnable() {
                    @Override
                    public void run() {
                        circlePath.reset();
                        fingerPath.reset();

                        bitmapArrayList.add(EraseImage_Activity.getBitmapFromView(drawImg));
                    }
                });


                circlePath.addCircle(x, y-offsetSize, easerSize, Path.Direction.CW);

                    fingerPath.addCircle(x, y, 30, Path.Direction.CW);


                // On release the snapshot is taken later in the posted runnable, so the index set
                // here is the slot where that snapshot lands. Example: list of 2, release sets 2,
                // then the runnable appends a third at 2.
                bitmapIndex=bitmapArrayList.size();
                // Caps the undo history: once the list holds 5 or more, the oldest snapshot is
                // dropped and the index moved to the slot of the posted snapshot. The check runs
                // before the posted snapshot is added, so the list can briefly reach 5 or 6.
                if(bitmapArrayList.size()>=5){
                    bitmapArrayList.remove(0);
                    bitmapIndex=bitmapArrayList.size();
                }
                Log.d("Bitmap siza",""+bitmapArrayList.size());
                Log.d("Bitmap index",""+bitmapIndex);

            }

            // Returning true keeps the move and up events of the gesture coming to this listener.
            invalidate();
            return true;
        }
    }


    /*Control Photo Selector*/
    private int REQUEST_CODE_PICKER=1;
    public String selectedImagePath;
    /**
     * Opens the system image picker. Its result comes back to onActivityResult with
     * REQUEST_CODE_PICKER and is passed on to the crop screen.
     */
    public void loadImage()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_PICKER);
    }
    /**
     * Turns a content URI into a file path through the MediaStore DATA column. If the query gives
     * no cursor, it falls back to the URI's own path.
     */
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
        if (cursor == null)
            return uri.getPath();
        cursor.moveToFirst();
        int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        String s = cursor.getString(idx);
        cursor.close();
        return s;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 203: result of the crop screen
        if (requestCode == 203) {
            // Holds the cropped image's URI, which is turned into a file path and decoded below.
            CropImageView.CropResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                selectedImagePath=getPath(result.getUri());

                // Replaces the bitmapSR created at field setup with the full-size cropped photo; w
                // and h keep its size before scaling.
                bitmapSR = BitmapFactory.decodeFile(selectedImagePath);
                w = bitmapSR.getWidth();
                h = bitmapSR.getHeight();

                // Scales to the view width and keeps the aspect ratio. Example: width 1080 and an
                // 800x1000 crop give 972 x 1215.
                if (width<=1080){
                    bitmapSR= Bitmap.createScaledBitmap(bitmapSR, (int)(width*0.9), (int)(width*0.9*h/w), false);

                }else{
                    bitmapSR= Bitmap.createScaledBitmap(bitmapSR, (int)(width*0.5), (int)(width*0.5*h/w), false);
                }

                // Clears the whole backing bitmap to transparent before drawing the new photo, so
                // no earlier image or erasure remains.
                bitmapCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                bitmapCanvas.drawBitmap(bitmapSR,0,0,null);
                // The first snapshot is taken after the photo is drawn and becomes history entry
                // 0. bitmapIndex is not changed here, so it stays at its current value.
                drawImg.post(new Runnable() {
                    @Override
                    public void run() {
                        drawImg.circlePath.reset();
                        drawImg.fingerPath.reset();
                        bitmapArrayList.add(EraseImage_Activity.getBitmapFromView(drawImg));

                        drawImg.onOffset(offsetSize,easerSize);
                    }
                });


                // Removes the full-screen white picker panel only after a successful crop, which
                // reveals the editor under it.
                layoutSelectPhoto.setVisibility(View.GONE);

            } else if (resultCode == 204) {

                result.getError();
            }
        }
        // A picked image is sent straight to a 4:5 crop. The crop result comes back through the
        // branch above.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICKER) {
            Uri selectedImageUri = intent.getData();
            Log.d("URI VAL", "selectedImageUri = "
                    + selectedImageUri.toString());

            CropImage.ActivityBuilder crop = CropImage.activity(selectedImageUri);
            crop.setAspectRatio(4, 5);
            crop.setGuidelines(CropImageView.Guidelines.ON);
            crop.start(this);
        }
        // 1111 is the request code used to start EditActivity after saving; when that returns,
        // this screen reports RESULT_OK and closes.
        if (requestCode == 1111 )
        {
            setResult(RESULT_OK);
            finish();
        }
        // Passing the result on to the superclass after local handling lets fragments and the
        // library still see it.
        super.onActivityResult(requestCode, resultCode, intent);



    }
    /*Save*/
    public ProgressDialog savingProcessing;
    public MediaScannerConnection msConn;
    /**
     * Written by doInBackground and read in onPostExecute; an empty string means the save failed.
     */
    public String linkSave="";
    /**
     * Saves the snapshot off the UI thread. It then either opens a share chooser or goes on to
     * EditActivity.
     */
    public class SavePhotoTask extends AsyncTask<Void, Void, Void>
    {
        public Bitmap bitmap;
        public boolean share;
        /**
         * Shows the progress dialog when built. The Done handler builds it from a runnable posted
         * to the view, so the dialog is created on the UI thread.
         */
        public SavePhotoTask(Bitmap bitmap,boolean share){
            this.bitmap=bitmap;
            this.share=share;
            savingProcessing = new ProgressDialog(EraseImage_Activity.this);
            savingProcessing.setMessage("Please wait...");
            savingProcessing.show();
        }
        @Override
        public Void doInBackground(Void... params) {

            // The file write runs in the background so a large PNG does not block drawing.
            linkSave= savePhotoTextCollage(bitmap);

            return null;
        }
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            savingProcessing.dismiss();
            // Sharing happens only when asked and the file was written. Every other case goes to
            // EditActivity, including a failed save. The only construction shown passes false.
            if (!linkSave.equals("") && share==true){

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkSave)));
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
            else {
                // Started with 1111 so its return closes this screen through onActivityResult.
                intent = new Intent(EraseImage_Activity.this, EditActivity.class);
                startActivityForResult(intent, 1111);
                // Shows the interstitial only if one has already loaded; otherwise nothing is
                // shown and nothing waits.
                showAdmobInterstitial();
            }



        }
    }


    public InterstitialAd mInterstitialAdMob;
    /**
     * Creates the interstitial with the unit id from LauncherActivity.adSettings. Closing an ad
     * loads the next one, so a later save can show one too.
     */
    private void initAdmobFullAd(final Context c){
        mInterstitialAdMob=new InterstitialAd(c);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adSettings.getAdMobInter());
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }
    /**
     * Requests an ad only when none is loaded yet, so repeated calls do not start overlapping
     * loads.
     */
    private void loadAdmobAd(){
        if (mInterstitialAdMob!=null && !mInterstitialAdMob.isLoaded()){
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAdMob.loadAd(adRequest);
        }
    }
    private void showAdmobInterstitial(){
        if (mInterstitialAdMob!=null && mInterstitialAdMob.isLoaded()){
            mInterstitialAdMob.show();
        }
    }
    /*End Admob*/
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /*On Create*/
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Screen size is read before setContentView and before drawImg is built, because both the
        // layout math and EraserView depend on it.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();  // deprecated
        height = display.getHeight()-210;  // deprecated
        Log.d("w x h",width+" x "+height);
        setContentView(R.layout.activity_eraseimg);

        initAdmobFullAd(this);
        loadAdmobAd();
        layoutMain =findViewById(R.id.ln1);

        iv_Manual=findViewById(R.id.iv_Manual);
        lay_seek1=findViewById(R.id.lay_seek1);
        iv_Undo=findViewById(R.id.iv_Undo);
        iv_Redo=findViewById(R.id.iv_Redo);
        iv_Done=findViewById(R.id.iv_Done);

        seekBar=findViewById(R.id.seekbar1);
        seekBar2=findViewById(R.id.seekbar2);
        seekBar3=findViewById(R.id.seekbar3);
        textViewHardness=findViewById(R.id.txt_hardness);

        image_manual=findViewById(R.id.image_manual);
        image_undo=findViewById(R.id.image_undo);
        image_redo=findViewById(R.id.image_redo);
        image_done=findViewById(R.id.image_done);

        tv_manual=findViewById(R.id.tv_manual);
        tv_undo=findViewById(R.id.tv_undo);
        tv_redo=findViewById(R.id.tv_redo);
        tv_done=findViewById(R.id.tv_done);


        // Built only after width and height are set; see the static fields above.
        drawImg = new EraserView(this);
        if (width<=1080){
            // The view is 5:4 tall, which matches the 4:5 crop. Example: width 1080 gives 972 x
            // 1215.
            drawImg.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.9),(int)(width*0.9*5/4)));

        }else{
            drawImg.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.5),(int)(width*0.5*5/4)));
        }
        // Draws the markers once at their starting point before any touch.
        drawImg.onOffset(offsetSize,easerSize);


        layoutEdit=new LinearLayout(this);
        layoutEdit.setBackgroundColor(Color.parseColor("#ffffff"));
        // A white panel one third of the screen high, placed at 71% of height.
        layoutEdit.setLayoutParams(new LinearLayout.LayoutParams(width,height/3));
        layoutEdit.setY((int)(height*0.71));

        // A full-screen white panel holding the Select Photo button. It covers the editor until a
        // crop succeeds.
        layoutSelectPhoto=new LinearLayout(this);
        layoutSelectPhoto.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutSelectPhoto.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        layoutSelectPhoto.setY(0);



        frameLayoutSave=new FrameLayout(this);
        frameLayoutSave.setBackgroundColor(Color.parseColor("#00000000"));
        // Centers the editor horizontally. Example: width 1080 gives 972 wide with an x offset of
        // 54; width 1440 gives 720 wide at x 360.
        if (width<=1080){
            frameLayoutSave.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.9),(int)(width*0.9*5/4)));
            frameLayoutSave.setX((int)((width-width*0.9)/2));
        }else{
            frameLayoutSave.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.5),(int)(width*0.5*5/4)));
            frameLayoutSave.setX((int)((width-width*0.5)/2));
        }

        iv_Manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 colorall();
                   iv_Manual.setBackgroundResource(R.drawable.bg_new);
                    iv_Undo.setBackgroundResource(R.drawable.bg_new1);
                    iv_Redo.setBackgroundResource(R.drawable.bg_new1);
                    iv_Done.setBackgroundResource(R.drawable.bg_new1);

                image_manual.setColorFilter(getResources().getColor(R.color.white));
                tv_manual.setTextColor(getResources().getColor(R.color.white));



                // isEaser is read before it flips, so with the starting value of false the first
                // tap hides the controls and the second shows them.
                if (isEaser==true){
                    lay_seek1.setVisibility(View.VISIBLE);
                }else {
                    lay_seek1.setVisibility(View.GONE);
                    layoutEdit.setVisibility(View.GONE);
                }

                isEaser=!isEaser;
            }
        });
        iv_Undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorall();
                iv_Undo.setBackgroundResource(R.drawable.bg_new);
                iv_Manual.setBackgroundResource(R.drawable.bg_new1);
                iv_Redo.setBackgroundResource(R.drawable.bg_new1);
                iv_Done.setBackgroundResource(R.drawable.bg_new1);

                image_undo.setColorFilter(getResources().getColor(R.color.white));
                tv_undo.setTextColor(getResources().getColor(R.color.white));
                // Never goes below 0, so undo stops at the oldest kept snapshot. With an empty
                // list there is nothing to restore.
                if(bitmapIndex>=1){
                    bitmapIndex--;
                }

                // Restores by clearing the bitmap and drawing the stored snapshot. Example: with
                // [s0, s1] and index 1, undo moves to 0 and shows s0. A new stroke after that sets
                // the index to the end, so undo then returns to s1.
                if(bitmapIndex<bitmapArrayList.size()){
                    bitmapCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    Bitmap snapshot = bitmapArrayList.get(bitmapIndex);
                    bitmapCanvas.drawBitmap(snapshot,0,0,null);
                    drawImg.invalidate();
                }

                Log.d("bitmapIndex",""+bitmapIndex);
            }
        });
        iv_Redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorall();
                iv_Redo.setBackgroundResource(R.drawable.bg_new);
                iv_Manual.setBackgroundResource(R.drawable.bg_new1);
                iv_Undo.setBackgroundResource(R.drawable.bg_new1);
                iv_Done.setBackgroundResource(R.drawable.bg_new1);

                image_redo.setColorFilter(getResources().getColor(R.color.white));
                tv_redo.setTextColor(getResources().getColor(R.color.white));


                // Moves forward only while a later snapshot exists, so at the last entry redo just
                // redraws the current one.
                if(bitmapIndex<bitmapArrayList.size()-1){
                    bitmapIndex++;
                }


                if(bitmapIndex<bitmapArrayList.size()){
                    Bitmap snapshot = bitmapArrayList.get(bitmapIndex);
                    bitmapCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    bitmapCanvas.drawBitmap(snapshot,0,0,null);
                    drawImg.invalidate();
                }

                Log.d("bitmapIndex",""+bitmapIndex);
                Log.d("Bitmap siza",""+bitmapArrayList.size());
            }
        });
        iv_Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorall();
                iv_Done.setBackgroundResource(R.drawable.bg_new);
                iv_Manual.setBackgroundResource(R.drawable.bg_new1);
                iv_Undo.setBackgroundResource(R.drawable.bg_new1);
                iv_Redo.setBackgroundResource(R.drawable.bg_new1);

                image_done.setColorFilter(getResources().getColor(R.color.white));
                tv_done.setTextColor(getResources().getColor(R.color.white));
                // Posted so the markers are cleared before the view is captured and saved.
                drawImg.post(new Runnable() {
                    @Override
                    public void run() {
                        drawImg.circlePath.reset();
                        drawImg.fingerPath.reset();

                        new SavePhotoTask(EraseImage_Activity.getBitmapFromView(drawImg),false).execute();
                    }
                });


            }
        });
        buttonSelectPhoto=new Button(this);
        // Button sizes use integer math. Example: width 1080 gives 360 wide and 360*4/6 = 240
        // high. The vertical centering uses 4/7 of 360, which is 205.
        buttonSelectPhoto.setLayoutParams(new LinearLayout.LayoutParams(width/3,width/3*4/6));
        buttonSelectPhoto.setX((int)((width-width/3)/2));
        buttonSelectPhoto.setY((int)((height-width/3*4/7)/2));
        buttonSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImage();
            }
        });
        buttonSelectPhoto.setText("Select Photo");
        layoutSelectPhoto.addView(buttonSelectPhoto);

        // Offset changes apply to the next touch; onOffset moves the red marker at once to preview
        // the change.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                offsetSize =i;
                drawImg.onOffset(offsetSize,easerSize);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Changes the radius used for both the cleared circle and the red marker.
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                easerSize =i;
                drawImg.onOffset(offsetSize,easerSize);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textViewHardness.setText(i + "% Hardness");
                // The blur radius is 100 minus hardness, so 70% gives 30. At 100 the filter is
                // left unchanged, so the previous blur stays.
                if (i != 100) {
                    drawImg.eraserPaint.setMaskFilter(new BlurMaskFilter(100 - i, BlurMaskFilter.Blur.NORMAL));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        // Children are added in this order, so layoutSelectPhoto is drawn last and covers the
        // editor and the edit panel.
        frameLayoutSave.addView(drawImg);

        layoutMain.addView(frameLayoutSave);
        layoutMain.addView(layoutEdit);
        layoutMain.addView(layoutSelectPhoto);

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.TOP;
        layoutParams1.topMargin = 0;

        // Starts the crop straight away with the image chosen on the start screen. Its result
        // arrives in the crop branch of onActivityResult, which loads the editor.
        CropImage.ActivityBuilder crop = CropImage.activity(StartActivity.selectedImageUri);
        crop.setAspectRatio(4, 5);
        crop.setGuidelines(CropImageView.Guidelines.ON);
        crop.start(this);


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Writes the bitmap as a PNG under one fixed name, so each save overwrites the last. Returns
     * the path on success and an empty string if the file cannot be opened or compressing or
     * writing fails.
     */
    public String savePhotoTextCollage(Bitmap bitmap) {
        String imgUri="";
        // One fixed file in the root of external storage, overwritten on each save.
        File imageFileFolder = new File(Environment.getExternalStorageDirectory(), "/" + "temporary_new_cut_out_dorv" + ".png");
        try {
            FileOutputStream out = new FileOutputStream(imageFileFolder);
            // The inner catch closes the stream after a failed compress or flush. If that close
            // also throws, the outer catch still returns an empty string.
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                imgUri = imageFileFolder.toString();
                // Asks the media scanner to index the new file after the stream is closed, so the
                // finished PNG is what gets scanned.
                scanPhoto(imageFileFolder.toString());
                return imgUri;
            }catch (Exception e){
                e.printStackTrace();
                out.close();
                return"";
            }
        } catch (Exception e) {
            return "";
        }

    }
    public void scanPhoto(final String imageFileName)
    {
        // The connection is kept in msConn because both callbacks need it. The scan starts only
        // once the connection is up, and the connection is released when the scan completes.
        msConn = new MediaScannerConnection(EraseImage_Activity.this, new MediaScannerConnection.MediaScannerConnectionClient()
        {
            @Override
            public void onMediaScannerConnected() {
                msConn.scanFile(imageFileName, null);
            }
            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                msConn.disconnect();
            }
        });
        msConn.connect();
    }
}
