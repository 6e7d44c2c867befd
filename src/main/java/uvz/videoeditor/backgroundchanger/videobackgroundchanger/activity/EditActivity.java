/*
 * An editing screen that layers a background video, a still background picture and a layer of
 * movable stickers, then renders the sticker layer over a background video with FFmpeg. On create
 * it lays out the three layers, loads the cut-out PNG from external storage as the first sticker,
 * and copies the bundled raw videos to a storage folder if that folder is empty or unreadable. The
 * save and share tabs capture the sticker layer to one PNG file through SaveCollageTask. The PNG
 * is then either shared as an image, or passed to createVideo with the chosen background video.
 * execFFmpegBinarySave runs the command and opens ShareActivity when it finishes. Shared state
 * ties the steps together: intSttVideo picks the video file, linkSave carries the PNG path, and
 * mCurrentView tracks the single sticker in edit mode.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import own.appclass.LauncherActivity;

import unnamed.StickerView;
import unnamed.TextEditView;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.HorizontalListView;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.R;

public class EditActivity extends AppCompatActivity {

    /**
     * Static list that onCreate replaces with a new empty list each time the screen is created.
     */
    public static ArrayList<String> listLatestData;
    /**
     * Screen width and height in pixels, read in onCreate and kept static. Layer sizes and offsets
     * are derived from them.
     */
    public static int width;
    public static int height;
    /**
     * The sticker currently in edit mode. setCurrentEdit and the onEdit callbacks keep at most one
     * sticker editing at a time, and the click handlers clear it before a capture so edit handles
     * are not drawn into the saved bitmap.
     */
    public StickerView mCurrentView;
    public FrameLayout layoutMain;
    /**
     * Transparent layer holding all stickers. It is the only view captured when saving, so the
     * video and picture behind it never reach the PNG.
     */
    public FrameLayout frameLayoutSticker;
    public HorizontalListView listview;
    public HorizontalListView listSticker;
    /**
     * Every sticker added to the sticker layer, in the order added. A sticker is removed from it
     * only by its delete callback.
     */
    public ArrayList<View> mViews;
    /**
     * Both storage permissions, requested together under request code 1.
     */
    public static String[] PERMISSIONS_STORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public String selectedImagePath;
    public String path;

    /**
     * Connection for the most recent media scan. It is a field so the callbacks can reach the
     * connection that created them.
     */
    public MediaScannerConnection msConn;

    public LinearLayout iv_bg, iv_gallery, iv_text, iv_sticker, iv_save, iv_share;
    public ImageView image_bg, image_text, iv_back, image_sticker, image_save;
    public TextView tt_bg, tv_text, tv_sticker, tv_save;
    public int selectedPosition;
    /**
     * Dialog shown while FFmpeg renders. onProgress updates its text, and the last command's
     * onFinish dismisses it and sets it to null.
     */
    public ProgressDialog progressStatus;
    /**
     * Still background picture between the video and the sticker layer. The background list or a
     * cropped gallery photo can replace it.
     */
    public ImageView imageViewBackground;
    /**
     * Looping background video, added as the bottom layer.
     */
    public VideoView viewV;


    public TextEditView mCurrentEditTextView;
    /**
     * Static flag checked and cleared in onResume. When true, the saved text PNG is added as a
     * sticker on the next resume.
     */
    public static boolean isTextOK = false;

    public int color = 0xffac3342;
    /**
     * Dialog shared by CopyVideosTask and SaveCollageTask. Each task's constructor replaces it,
     * and onDestroy dismisses it if it is still showing.
     */
    public ProgressDialog savingProcessing;

    /**
     * Index of the chosen background. It selects the copied file VideoDorv/v<index>.mp4 when
     * rendering, and the default 0 matches the raw video v0 loaded first.
     */
    public int intSttVideo = 0;
    public InterstitialAd interstitialAds;
    public com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    /**
     * Loading dialog shown from the text tab until the Facebook interstitial loads, fails or is
     * dismissed.
     */
    public ProgressDialog dialogAd;

    /**
     * Path of the last captured PNG, set on the background thread by SaveCollageTask. It is ""
     * when writing failed.
     */
    public String linkSave = "";

    /**
     * Request code 1 asks for both storage permissions together.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked, and the request does not block, so onCreate goes
        // on to create folders before the user answers.
        if (PermissionChecker.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
        }
    }

    /**
     * Decodes an asset image, closing the stream through try-with-resources. It returns null when
     * the asset cannot be opened, and every caller passes the result straight to an ImageView or
     * sticker.
     */
    public static Bitmap getBitmapFromAsset(Context context, String fileName) {
        try (InputStream stream = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws the view over its background into a bitmap of the same size. A view with no background
     * is drawn on white.
     */
    public static Bitmap getBitmapFromView(View view) {
        // The bitmap uses the view's current laid-out size. The capture therefore only works after
        // layout, because a width or height of zero makes createBitmap throw.
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return createBitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        width = defaultDisplay.getWidth();
        height = defaultDisplay.getHeight();
        setContentView(R.layout.activity_edit);
        initAdmobFullAd(this);
        loadAdmobAd();

        dialogAd = new ProgressDialog(EditActivity.this);
        dialogAd.setMessage("Ads Loading Please Wait....");
        listLatestData = new ArrayList();

        // Two folders on external storage: VideoBackgroundChanger receives rendered videos and
        // VideoDorv holds the copied background videos that FFmpeg reads by file path.
        verifyStoragePermissions(this);
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoBackgroundChanger");
        File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoDorv");
        file.mkdirs();
        file2.mkdirs();
        FFmpeg.getInstance(EditActivity.this);
        layoutMain = (FrameLayout) findViewById(R.id.ln1);
        iv_bg = (LinearLayout) findViewById(R.id.iv_bg);
        iv_text = (LinearLayout) findViewById(R.id.iv_text);
        iv_sticker = (LinearLayout) findViewById(R.id.iv_sticker);
        iv_save = (LinearLayout) findViewById(R.id.iv_save);
        iv_share = (LinearLayout) findViewById(R.id.iv_share);
        iv_gallery = (LinearLayout) findViewById(R.id.iv_gallery);

        image_bg = (ImageView) findViewById(R.id.image_bg);
        image_text = (ImageView) findViewById(R.id.image_text);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        image_sticker = (ImageView) findViewById(R.id.image_sticker);
        image_save = (ImageView) findViewById(R.id.image_save);
        tt_bg = (TextView) findViewById(R.id.tt_bg);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_sticker = (TextView) findViewById(R.id.tv_sticker);
        tv_save = (TextView) findViewById(R.id.tv_save);

        // Each tab handler calls colorall first to gray every tab, then highlights only its own
        // tab in white.
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_sticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                colorall();
                iv_bg.setBackgroundResource(R.drawable.bg_new1);
                iv_text.setBackgroundResource(R.drawable.bg_new1);
                iv_sticker.setBackgroundResource(R.drawable.bg_new);
                iv_share.setBackgroundResource(R.drawable.bg_new1);
                image_sticker.setColorFilter(getResources().getColor(R.color.white));
                tv_sticker.setTextColor(getResources().getColor(R.color.white));

                // The sticker tab swaps the bottom list from backgrounds to stickers, and the
                // background tab swaps it back.
                listview.setVisibility(View.GONE);
                listSticker.setVisibility(View.VISIBLE);
            }
        });

        iv_bg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                colorall();
                iv_bg.setBackgroundResource(R.drawable.bg_new);
                iv_text.setBackgroundResource(R.drawable.bg_new1);
                iv_sticker.setBackgroundResource(R.drawable.bg_new1);
                iv_share.setBackgroundResource(R.drawable.bg_new1);
                image_bg.setColorFilter(getResources().getColor(R.color.white));
                tt_bg.setTextColor(getResources().getColor(R.color.white));
                listview.setVisibility(View.VISIBLE);
                listSticker.setVisibility(View.GONE);

            }
        });

        iv_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                colorall();
                iv_bg.setBackgroundResource(R.drawable.bg_new1);
                iv_text.setBackgroundResource(R.drawable.bg_new);
                iv_sticker.setBackgroundResource(R.drawable.bg_new1);
                iv_share.setBackgroundResource(R.drawable.bg_new1);
                image_text.setColorFilter(getResources().getColor(R.color.white));
                tv_text.setTextColor(getResources().getColor(R.color.white));
                // The text editor is not opened here. It opens from the Facebook ad callbacks once
                // the ad is dismissed or fails to load.
                dialogAd.show();
                loadIntersititalFbAds();


            }
        });


        iv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                colorall();
                iv_bg.setBackgroundResource(R.drawable.bg_new1);
                iv_text.setBackgroundResource(R.drawable.bg_new1);
                iv_sticker.setBackgroundResource(R.drawable.bg_new1);
                iv_share.setBackgroundResource(R.drawable.bg_new);
                image_save.setColorFilter(getResources().getColor(R.color.white));
                tv_save.setTextColor(getResources().getColor(R.color.white));
                // Leaving edit mode before the capture keeps the sticker's edit frame out of the
                // bitmap.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // share is true, so SaveCollageTask shares the PNG as an image. It renders a video
                // only if the PNG could not be written.
                new SaveCollageTask(EditActivity.getBitmapFromView(frameLayoutSticker), true).execute();

            }
        });
        iv_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // share is false, so after the capture SaveCollageTask always renders a video.
                new SaveCollageTask(EditActivity.getBitmapFromView(frameLayoutSticker), false).execute();

            }
        });
        iv_gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadImage();
            }
        });

        mViews = new ArrayList();
        frameLayoutSticker = new FrameLayout(this);
        // The layer height is width*480/640, the same 4:3 shape as the 640x480 render. For a
        // 1080-pixel-wide screen it is 810 pixels tall.
        frameLayoutSticker.setLayoutParams(new LinearLayout.LayoutParams(width, (width * 480) / 640));
        frameLayoutSticker.setBackgroundColor(Color.TRANSPARENT);
        // The video, the picture and the sticker layer each get the same height/10 offset so they
        // stay aligned. On a 1920-pixel-tall screen the offset is 192 pixels.
        frameLayoutSticker.setY(height / 10);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = (height / 10) + width;
        imageViewBackground = new ImageView(this);
        imageViewBackground.setImageBitmap(getBitmapFromAsset(this, "Background/b4.jpg"));

        imageViewBackground.setLayoutParams(new LinearLayout.LayoutParams(width, (width * 480) / 640));
        // Tapping the background ends sticker editing without selecting anything else.
        imageViewBackground.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

            }
        });
        imageViewBackground.setY(height / 10);
        viewV = new VideoView(this);

        // Looping is set once the player is prepared, so each newly set URI also loops.
        viewV.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        viewV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

            }
        });
        viewV.setY(height / 10);
        // Starts on raw video v0, matching the initial intSttVideo of 0.
        path = "android.resource://" + getPackageName() + "/" + R.raw.v0;
        viewV.setVideoURI(Uri.parse(path));
        viewV.start();
        // The order of addView sets the z-order: the video at the bottom, the still picture over
        // it, and the sticker layer on top.
        layoutMain.addView(viewV);
        layoutMain.addView(imageViewBackground);
        layoutMain.addView(frameLayoutSticker);
        // The cut-out image saved at this fixed path becomes the first sticker. It is added
        // through addCuteOutView, so it cannot be deleted. savePhotoTextCollage later overwrites
        // the same file with the full layer capture.
        addCuteOutView(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_dorv.png"));
        listview = (HorizontalListView) findViewById(R.id.listview);
        new ProgressDialog(this).setMessage("Downloading");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped position picks both the still picture Background/b<position>.jpg and
                // the raw video v<position>. It is also stored in intSttVideo for rendering.
                imageViewBackground.setImageBitmap(EditActivity.getBitmapFromAsset(EditActivity.this, "Background/b" + position + ".jpg"));
                intSttVideo = position;
                // Positions 0 to 14 each map to one raw video. Any other position leaves path
                // unchanged, so the previous video is set again.
                switch (position) {
                    case 0:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v0;
                        viewV.start();
                        break;
                    case 1:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v1;
                        viewV.start();
                        break;
                    case 2:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v2;
                        viewV.start();
                        break;
                    case 3:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v3;
                        viewV.start();
                        break;
                    case 4:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v4;
                        viewV.start();
                        break;
                    case 5:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v5;
                        viewV.start();
                        break;
                    case 6:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v6;
                        viewV.start();
                        break;
                    case 7:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v7;
                        viewV.start();
                        break;
                    case 8:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v8;
                        viewV.start();
                        break;
                    case 9:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v9;
                        viewV.start();
                        break;
                    case 10:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v10;
                        viewV.start();
                        break;
                    case 11:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v11;
                        viewV.start();
                        break;
                    case 12:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v12;
                        viewV.start();
                        break;
                    case 13:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v13;
                        viewV.start();
                        break;
                    case 14:
                        path = "android.resource://" + getPackageName() + "/" + R.raw.v14;
                        viewV.start();
                        break;
                }
                viewV.setVideoURI(Uri.parse(path));
            }
        });
        listview.setAdapter(mAdapter);
        listview.setVisibility(View.VISIBLE);
        listSticker = (HorizontalListView) findViewById(R.id.listSticker);
        listSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each tap adds a new sticker from Sticker/sticker_<position>.png, so tapping the
                // same item twice gives two independent stickers.
                addStickerView(EditActivity.getBitmapFromAsset(EditActivity.this, "Sticker/" + "sticker_" + position + ".png"));
            }

        });
        listSticker.setAdapter(mAdapterSticker);
        listSticker.setVisibility(View.GONE);


        // listFiles returns null when the folder is missing or unreadable. In that case, or when
        // the folder is empty, the raw videos are copied. A folder holding even one file is left
        // as it is.
        File[] listFiles = new File(Environment.getExternalStorageDirectory() + "/" + "VideoDorv").listFiles();
        if (listFiles == null) {
            new CopyVideosTask().execute();
        } else if (listFiles.length == 0) {
            new CopyVideosTask().execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1 is the picker opened by loadImage. The picked image goes to a square crop.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri data = intent.getData();
            Log.d("URI VAL", "selectedImageUri = " + data.toString());
            CropImage.ActivityBuilder crop = CropImage.activity(data);
            crop.setAspectRatio(1, 1);
            crop.setGuidelines(CropImageView.Guidelines.ON);
            crop.start(EditActivity.this);
        }
        if (requestCode == 203) {// Result of the crop screen
            CropImageView.CropResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                selectedImagePath = getPath(result.getUri());
                // The cropped file is decoded and stretched to 600x600 without filtering. The
                // square crop keeps the stretch uniform.
                imageViewBackground.setImageBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(selectedImagePath), 600, 600, false));
            } else if (resultCode == 204) {
                result.getError();
            }
        }
        // 1111 is the ShareActivity request started after a render. Whatever ShareActivity
        // returns, this screen finishes with RESULT_OK.
        if (requestCode == 1111) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Copies a raw resource to path in 1024-byte chunks. The loop stops at the first read that
     * returns 0 or -1, and both streams are closed even if a write throws.
     */
    private void CopyRAWtoSDCard1(int resourceId, String path) throws IOException {
        InputStream input = getResources().openRawResource(resourceId);
        FileOutputStream fileOutputStream = new FileOutputStream(path);
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read > 0) {
                    fileOutputStream.write(buffer, 0, read);
                } else {
                    return;
                }
            }
        } finally {
            input.close();
            fileOutputStream.close();
        }
    }

    /**
     * Shows progressStatus, builds one FFmpeg command from the three paths and the size and rate,
     * and hands it to execFFmpegBinarySave. The dialog is dismissed there when the command
     * finishes.
     */
    public void createVideo(String linkVideo, String linkPhoto, String linkSave, int width, int height, int fps) {
        progressStatus = new ProgressDialog(EditActivity.this);
        progressStatus.setMessage("Please...");
        progressStatus.show();
        // The command is split on single spaces, so none of the three paths may contain a space.
        // The filter draws an empty canvas, scales the video (input 0) and the photo (input 1) to
        // the same size, and lays the photo over the video. shortest=1 on the first overlay ends
        // the output with the video, and shortest=0 keeps the still photo on every frame. With
        // 640, 480 and 24 this gives a 640x480 output at 24 fps.
        String[] split = ("-i " + linkVideo + " -i " + linkPhoto + " -filter_complex nullsrc=size=" + width + "x" + height + "[base];[0:v]setpts=PTS-STARTPTS,scale=" + width + "x" + height + "[upper0];[1:v]setpts=PTS-STARTPTS,scale=" + width + "x" + height + "[upper1];[base][upper0]overlay=shortest=1:x=0:y=0[temp0];[temp0][upper1]overlay=shortest=0:x=0:y=0 -r " + fps + " -vcodec mpeg4 -preset ultrafast -q:v 1 -strict experimental " + linkSave).split(" ");
        // The runner takes a list of commands and runs them one after another. Only one is queued
        // here.
        ArrayList<String[]> cmds = new ArrayList<>();
        cmds.add(split);
        execFFmpegBinarySave(0, cmds, linkSave);
    }

    /**
     * Runs cmds[i] and chains the next command from its onFinish, so the commands run strictly in
     * order. i is zero-based, and intValue == size marks the last command. The success and failure
     * callbacks are empty, so the last command's onFinish alone ends the chain. It dismisses the
     * dialog, opens ShareActivity with nameOutput under "link_photo_es" and request code 1111, and
     * shows the AdMob interstitial if one is loaded.
     */
    private void execFFmpegBinarySave(final int i, final ArrayList<String[]> cmds, final String nameOutput) {
        final int intValue = i + 1;
        try {
            FFmpeg.getInstance(this).execute(cmds.get(i), new FFmpegExecuteResponseHandler() {
                public void onFailure(String str) {
                }

                public void onSuccess(String str) {
                }

                public void onStart() {
                }

                public void onFinish() {
                    // For a single command, i is 0 and intValue is 1, which equals cmds.size() of
                    // 1, so the first onFinish is also the last.
                    if (intValue == cmds.size()) {
                        try {
                            if (progressStatus != null && progressStatus.isShowing()) {
                                progressStatus.dismiss();
                            }
                            progressStatus = null;
                        } catch (IllegalArgumentException e) {
                            EditActivity.this.progressStatus = null;
                        } catch (Exception e2) {
                            EditActivity.this.progressStatus = null;
                        } catch (Throwable th) {
                            EditActivity.this.progressStatus = null;
                            throw th;
                        }
                        Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                        intent.putExtra("link_photo_es", nameOutput);
                        startActivityForResult(intent, 1111);
                        showAdmobInterstitial();
                    } else {
                        execFFmpegBinarySave(intValue, cmds, nameOutput);
                    }
                }

                public void onProgress(String str) {
                    Log.d("TAG", "Processs command : ffmpeg " + str);
                    if (progressStatus != null) {
                        progressStatus.setMessage("Processing\n" + str);
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            progressStatus.dismiss();
            Toast.makeText(EditActivity.this, "Can not render the video, try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the "_data" column of the first row to get a file path. When the resolver returns no
     * cursor, the URI's own path is used instead.
     */
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        cursor.close();
        return path;
    }

    public void loadImage() {
        // The result arrives in onActivityResult as request 1, which leads on to the square crop.
        startActivityForResult(Intent.createChooser(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), 1);
    }

    /**
     * Adds a sticker filling the sticker layer and makes it the one being edited. Deleting it
     * removes it from mViews and from the layer. Its onTop callback adds a second sticker with the
     * same bitmap rather than reordering.
     */
    private void addStickerView(Bitmap bitmap) {
        StickerView imageView = new StickerView(this);
        imageView.setImageBitmap(bitmap);
        imageView.setOperationListener(new unnamed.StickerView.OperationListener() {
            public void onDeleteClick() {
                mViews.remove(imageView);
                frameLayoutSticker.removeView(imageView);
            }

            public void onEdit(StickerView textStickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                // mCurrentView is not null here, because the sticker that calls onEdit became
                // current when it was added.
                mCurrentView.setInEdit(false);
                mCurrentView = textStickerView;
                mCurrentView.setInEdit(true);
            }

            public void onTop(StickerView textStickerView) {
                addStickerView(bitmap);
            }
        });
        frameLayoutSticker.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mViews.add(imageView);
        setCurrentEdit(imageView);
    }

    /**
     * Like addStickerView, except that the delete callback only shows a toast. The cut-out
     * therefore stays on the layer.
     */
    private void addCuteOutView(Bitmap bitmap) {
        StickerView imageView = new StickerView(this);
        imageView.setImageBitmap(bitmap);
        imageView.setOperationListener(new unnamed.StickerView.OperationListener() {
            public void onDeleteClick() {
                Toast.makeText(EditActivity.this.getApplicationContext(), "Can not delete this image, at least one image is required..", Toast.LENGTH_SHORT).show();
            }

            public void onEdit(StickerView imageStickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = imageStickerView;
                mCurrentView.setInEdit(true);
            }

            public void onTop(StickerView imageStickerView) {
                addStickerView(bitmap);
            }
        });
        frameLayoutSticker.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mViews.add(imageView);
        setCurrentEdit(imageView);
    }

    /**
     * Turns edit mode off on both the current sticker and the current text view, then on for the
     * given sticker. Only one view shows edit handles at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);

    }

    /**
     * Resets all four tabs to no background and gray icon and text. Each tab handler relies on
     * this before painting its own tab white.
     */
    private void colorall() {
        iv_share.setBackgroundResource(0);
        iv_bg.setBackgroundResource(0);
        iv_sticker.setBackgroundResource(0);
        iv_text.setBackgroundResource(0);
        image_text.setColorFilter(getResources().getColor(R.color.gray));
        tv_text.setTextColor(getResources().getColor(R.color.gray));
        image_sticker.setColorFilter(getResources().getColor(R.color.gray));
        tv_sticker.setTextColor(getResources().getColor(R.color.gray));
        image_save.setColorFilter(getResources().getColor(R.color.gray));
        tv_save.setTextColor(getResources().getColor(R.color.gray));
        image_bg.setColorFilter(getResources().getColor(R.color.gray));
        tt_bg.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the background video whenever the screen returns.
        viewV.start();
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String key = "com.dorv.cutout.bubble_id.true";
            defaultSharedPreferences.getBoolean(key, false);
            // The text PNG is added only when isTextOK is set. The flag is cleared on every
            // resume, so one saved text becomes one sticker. Any exception in this block is
            // ignored.
            if (isTextOK) {
                addStickerView(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_text_dorv.png"));
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putBoolean(key,
                        false);
                edit.apply();
            }
            isTextOK = false;
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (savingProcessing != null && savingProcessing.isShowing()) {
            savingProcessing.dismiss();
        }
    }

    /**
     * The capture is always written to the same file, so each save overwrites the last one. It
     * returns "" when the file cannot be opened or compression or writing fails.
     */
    public String savePhotoTextCollage(Bitmap bitmap) {
        // Writes to the same path that onCreate loads as the cut-out sticker.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temporary_new_cut_out_dorv.png");


        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // A successful write is sent to the media scanner before the path is returned.
                scanPhoto(file.toString());
                return file.toString();
            } catch (Exception e2) {
                e2.printStackTrace();
                fileOutputStream.close();
                return "";
            }
        } catch (Exception e3) {
            return "";
        }
    }

    /**
     * Connecting is asynchronous. The scan starts in onMediaScannerConnected, and the connection
     * is closed in onScanCompleted.
     */
    public void scanPhoto(final String imageFileName) {
        msConn = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                msConn.scanFile(imageFileName,
                        null);
            }

            public void onScanCompleted(String path, Uri uri) {
                msConn.disconnect();
            }
        });
        msConn.connect();
    }

    /**
     * Background thumbnails from ThumbBackground/b<position>.png, for 14 items. convertView is
     * ignored, so each call inflates and decodes a new view. Every item except the one at
     * selectedPosition gets the tvframe overlay.
     */
    public BaseAdapter mAdapter = new BaseAdapter() {
        public int getCount() {
            return 14;
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imageFrame);
            final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.frame);
            imageView.setImageBitmap(getBitmapFromAsset(EditActivity.this, "ThumbBackground/b" + position + ".png"));
            imageView.setId(position);
            if (selectedPosition != position) {
                imageView2.setImageResource(R.drawable.tvframe);
            }
            return inflate;
        }
    };

    /**
     * Sticker thumbnails from ThumbSticker/sticker_<position>.png, for 21 items. The thumbnail
     * index matches the full-size Sticker/sticker_<position>.png that the list's click handler
     * adds.
     */
    public BaseAdapter mAdapterSticker = new BaseAdapter() {
        public View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
            public void onClick(View view) {
                int id = view.getId();


            }

        };

        public int getCount() {
            return 21;
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imageFrame);
            final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.frame);
            imageView.setImageBitmap(getBitmapFromAsset(EditActivity.this, "ThumbSticker/" + "sticker_" + position + ".png"));
            imageView.setId(position);
            if (selectedPosition != position) {
                imageView2.setImageResource(R.drawable.tvframe);
            }
            return inflate;
        }
    };

    /**
     * Copies every raw background video to VideoDorv/v<i>.mp4. The index i in the file name
     * matches the raw v<i> and the picker position, which is how createVideo finds the file from
     * intSttVideo.
     */
    public class CopyVideosTask extends AsyncTask<Void, Void, Void> {
        int[] list_video = new int[]{R.raw.v0, R.raw.v1, R.raw.v2, R.raw.v3, R.raw.v4, R.raw.v5, R.raw.v6, R.raw.v7, R.raw.v8, R.raw.v9, R.raw.v10, R.raw.v11, R.raw.v12, R.raw.v13, R.raw.v14};

        /**
         * The dialog is created and shown in the constructor, so the task must be constructed on
         * the UI thread.
         */
        public CopyVideosTask() {
            savingProcessing = new ProgressDialog(EditActivity.this);
            EditActivity.this.savingProcessing.setMessage("Plese Wait Initializing...");
            EditActivity.this.savingProcessing.show();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            for (int i = 0; i < list_video.length; i++) {
                try {
                    String folder = Environment.getExternalStorageDirectory() + "/" + "VideoDorv";
                    File file = new File(folder);
                    // The folder is checked for every file. A failed copy is printed and the loop
                    // goes on to the next video.
                    if (file.mkdirs() || file.isDirectory()) {
                        CopyRAWtoSDCard1(list_video[i], folder + File.separator + "v" + i + ".mp4");
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            EditActivity.this.savingProcessing.dismiss();
            Toast.makeText(EditActivity.this, "Done", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes a bitmap captured on the UI thread before the task starts, writes it in the
     * background, then either shares the PNG or renders a video on the UI thread.
     */
    public class SaveCollageTask extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap;
        public boolean share;

        public SaveCollageTask(Bitmap bitmap, boolean isShared) {
            this.bitmap = bitmap;
            share = isShared;
            savingProcessing = new ProgressDialog(EditActivity.this);
            EditActivity.this.savingProcessing.setMessage("Saving..");
            EditActivity.this.savingProcessing.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // linkSave is a field of the activity, read in onPostExecute after this returns.
            linkSave = savePhotoTextCollage(bitmap);
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            savingProcessing.dismiss();
            // A failed save ("") also takes the render branch. The render then reads whatever file
            // is at the fixed PNG path.
            if (linkSave.equals("") || !share) {
                Calendar instance = Calendar.getInstance();
                // The name joins month, day, year, hour, minute and second with no separators or
                // zero padding. Calendar.MONTH counts from 0, so the first month gives "0".
                String date = new StringBuilder().append(fromInt(instance.get(Calendar.MONTH)))
                        .append(fromInt(instance.get(Calendar.DATE)))
                        .append(fromInt(instance.get(Calendar.YEAR)))
                        .append(fromInt(instance.get(Calendar.HOUR_OF_DAY)))
                        .append(fromInt(instance.get(Calendar.MINUTE)))
                        .append(fromInt(instance.get(Calendar.SECOND))).toString();
                // Renders the chosen copied video with the PNG overlaid at 640x480 and 24 fps,
                // writing to VideoBackgroundChanger.
                createVideo(Environment.getExternalStorageDirectory() + "/VideoDorv/v" + intSttVideo + ".mp4",
                        Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_dorv.png",
                        Environment.getExternalStorageDirectory() + "/VideoBackgroundChanger/Video_" + date + ".mp4", 640, 480, 24);

            } else {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.SUBJECT",
                        "Subject Here");
                intent.putExtra("android.intent.extra.TEXT",
                        "Here is the share content body");
                intent.putExtra("android.intent.extra.STREAM",
                        Uri.fromFile(new File(linkSave)));
                startActivity(Intent.createChooser(intent, "Share via"));

            }
        }
    }

    public String fromInt(int i) {
        return String.valueOf(i);
    }

    /**
     * The AdMob interstitial uses the unit from LauncherActivity.adSettings. A new ad is loaded
     * after each close so one is ready for the next render.
     */
    private void initAdmobFullAd(Context context) {
        mInterstitialAdMob = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(LauncherActivity.adSettings.getAdMobInter());


        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();

            }
        });
    }

    /**
     * Shows the ad only when one is loaded. Otherwise nothing happens and no load is started here.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }

    }

    /**
     * Skips the request when an ad is already loaded.
     */
    private void loadAdmobAd() {
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mInterstitialAdMob.loadAd(adRequest);
        }

    }

    /**
     * Builds a new Facebook interstitial on each text-tab tap. If it loads, it is shown. When it
     * is dismissed, or fails to load, the dialog is closed and EditTextActivity opens.
     */
    private void loadIntersititalFbAds() {
        interstitialAds = new InterstitialAd(this, LauncherActivity.adSettings.getFbInter());

// Set listeners for the Interstitial Ad
        interstitialAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (dialogAd.isShowing()) {
                    dialogAd.dismiss();
                }

                Intent intent = new Intent(EditActivity.this, EditTextActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (dialogAd.isShowing()) {
                    dialogAd.dismiss();
                }

                Intent intent = new Intent(EditActivity.this, EditTextActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

                // Show the ad
                if (dialogAd.isShowing()) {
                    dialogAd.dismiss();
                }
                interstitialAds.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAds.loadAd();
    }

}
