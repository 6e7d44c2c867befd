/*
 * Lets the user style one line of text over a background and save the composed area as a PNG.
 * onCreate loads background and frame bitmaps from assets chosen by intent extras, then wires size
 * and shadow sliders, a font strip, alignment buttons, colour pickers and a text field, all acting
 * on myText1. Shadow state sits in four shared fields, so each shadow control re-applies all four
 * together. The add button snapshots layoutCustom into SaveAndShareTask, which saves the file off
 * the UI thread and then finishes the activity. onActivityResult turns picked images into stickers
 * or a blurred frame through addStickerView, addWhiteBorder and fastblur.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

import unnamed.BubbleInputDialog;
import unnamed.StickerView;
import unnamed.TextEditView;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.HorizontalListView;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.R;

/**
 * Most view fields are assigned in onCreate, and the listeners and result callbacks below assume
 * it has already run.
 */
public class EditTextActivity extends AppCompatActivity {

    /**
     * Square, width-by-width image built in onCreate from the background asset named by the
     * id_background_behind_text extra.
     */
    public ImageView img;

    /**
     * The editing selection of this screen. Each place that selects a new view first clears
     * setInEdit on both of these.
     */
    public TextEditView mCurrentEditTextView;
    public StickerView mCurrentView;

    /**
     * Screen size in pixels, captured in onCreate. These fields are static, so every instance
     * shares the last values written; onActivityResult scales picked images down to width.
     */
    public static int width;
    public static int height;

    /**
     * Its completion callback, set in onCreate, casts the edited view to TextEditView, so it must
     * only be shown for such views.
     */
    public BubbleInputDialog mBubbleInputDialog;
    /**
     * Stickers in stacking order as addStickerView tracks them: appended when added, removed on
     * delete, and moved to the end by onTop.
     */
    public ArrayList<View> mViews;

    /**
     * The single text view that every styling control writes to: size, shadow, typeface, gravity,
     * colour and content.
     */
    public TextView myText1;
    //linearLayout thuộc tính click
    public LinearLayout iv_shadow, iv_gravity, iv_color, lay_gravity;
    public ImageView image_shadow, image_gravity, image_color;
    public ImageView iv_back;
    public TextView tt_shadow, tv_gravity, tv_color;

    public ImageView add_text;

    /**
     * Initial colour that both AmbilWarnaDialog pickers open at. The onOk callbacks take a
     * parameter with the same name that hides this field, so a pick never changes it.
     */
    public int color = 0xffac3342;
    /**
     * Replaced by each scanPhoto call; the scanner callbacks read this field rather than a local.
     */
    public MediaScannerConnection msConn;

    public EditText enter_name;
    public LinearLayout iv_left, iv_center, iv_right;

    public String selectedImagePath;
    public ImageView frame;
    public LinearLayout LayoutSave;
    public FrameLayout layoutCustom;
    /**
     * Created and shown by the SaveAndShareTask constructor and dismissed in its onPostExecute.
     */
    public ProgressDialog savingProcessing;

    /**
     * sb_shadowy drives txtDx and sb_shadowx drives txtDy; see their listeners in onCreate.
     */
    public SeekBar sb_size, sb_shadow, sb_shadowy, sb_shadowx;

    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Path from the last savePhoto call. It is written on the background thread and read in
     * onPostExecute; "" means the save failed.
     */
    public String linkSave = "";

    /**
     * Requests both storage permissions, with request code 1, when write access is missing. It
     * returns at once without waiting for the answer, so onCreate carries on regardless.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
        }
    }

    /**
     * Feeds the font strip with 19 cells, each an asset thumbnail named by its position. Positions
     * 0 to 18 therefore line up with the typeface files chosen in the list's item click handler.
     * getItem and getItemId carry no data; the click handler works from the position alone.
     */
    public BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 19;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context viewGroupContext = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(viewGroupContext);
            // Each call inflates a new cell and decodes its thumbnail from assets.
            View v = inflater.inflate(R.layout.viewitem_square, null);

            ImageView imageFrame = (ImageView) v.findViewById(R.id.imageFrame);
            imageFrame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "ThumbFrame/font_" + position + ".png"));
            // The view id is set to the position so that a click listener can read it back with
            // v.getId().
            imageFrame.setId(position);
            return v;
        }

        //Click imageview load the matching frame
        public View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The id comes from getView's setId, so it equals the cell position, 0 to 18; for
                // example, id 4 loads f1_4.png into frame.
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_" + v.getId() + ".png"));
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because a window feature must be requested
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_one_frame_free);
        verifyStoragePermissions(EditTextActivity.this);

        myText1 = (TextView) findViewById(R.id.myText);

        sb_size = (SeekBar) findViewById(R.id.sb_size);
        sb_shadow = (SeekBar) findViewById(R.id.sb_shadow);
        sb_shadowy = (SeekBar) findViewById(R.id.sb_shadowy);
        sb_shadowx = (SeekBar) findViewById(R.id.sb_shadowx);

        lay_gravity = (LinearLayout) findViewById(R.id.lay_gravity);
        iv_left = (LinearLayout) findViewById(R.id.iv_left);
        iv_center = (LinearLayout) findViewById(R.id.iv_center);
        iv_right = (LinearLayout) findViewById(R.id.iv_right);

        lay_gravity.setVisibility(View.GONE);

        Intent intent = getIntent();
        // number_frame picks the frame asset in the switch below and defaults to 0 when the extra
        // is absent.
        int numberFrame = intent.getIntExtra("number_frame", 0);
        frame = new ImageView(EditTextActivity.this);
        // Default image, kept when numberFrame matches no case.
        frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Background/background_1.png"));

        final Display display = getWindowManager().getDefaultDisplay();
        // Display size in pixels, stored in the shared static fields.
        width = display.getWidth();
        height = display.getHeight();
        LayoutSave = new LinearLayout(EditTextActivity.this);
        // width * 16 / 16 equals width, so LayoutSave is a width-by-width square placed a fifth of
        // the way down the screen; for example, a height of 1920 gives y = 384.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                width, width * 16 / 16);
        LayoutSave.setX(0);
        LayoutSave.setY(height / 5);
        LayoutSave.setLayoutParams(mParams);
        LayoutSave.setBackgroundColor(Color.TRANSPARENT);

        // Values 1 and 2 both load f1_1. From 3 to 51 the asset number is numberFrame minus one,
        // so 10 loads f1_9. Any other value, including the default 0, keeps background_1.
        switch (numberFrame) {
            case 1:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_1.png"));
                break;
            case 2:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_1.png"));
                break;
            case 3:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_2.png"));
                break;
            case 4:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_3.png"));
                break;
            case 5:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_4.png"));
                break;
            case 6:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_5.png"));
                break;
            case 7:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_6.png"));
                break;
            case 8:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_7.png"));
                break;
            case 9:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_8.png"));
                break;
            case 10:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_9.png"));
                break;
            case 11:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_10.png"));
                break;
            case 12:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_11.png"));
                break;
            case 13:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_12.png"));
                break;
            case 14:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_13.png"));
                break;
            case 15:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_14.png"));
                break;
            case 16:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_15.png"));
                break;
            case 17:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_16.png"));
                break;
            case 18:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_17.png"));
                break;
            case 19:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_18.png"));
                break;
            case 20:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_19.png"));
                break;
            case 21:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_20.png"));
                break;
            case 22:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_21.png"));
                break;
            case 23:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_22.png"));
                break;
            case 24:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_23.png"));
                break;
            case 25:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_24.png"));
                break;
            case 26:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_25.png"));
                break;
            case 27:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_26.png"));
                break;
            case 28:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_27.png"));
                break;
            case 29:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_28.png"));
                break;
            case 30:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_29.png"));
                break;
            case 31:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_30.png"));
                break;
            case 32:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_31.png"));
                break;
            case 33:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_32.png"));
                break;
            case 34:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_33.png"));
                break;
            case 35:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_34.png"));
                break;
            case 36:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_35.png"));
                break;
            case 37:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_36.png"));
                break;
            case 38:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_37.png"));
                break;
            case 39:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_38.png"));
                break;
            case 40:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_39.png"));
                break;
            case 41:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_40.png"));
                break;
            case 42:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_41.png"));
                break;
            case 43:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_42.png"));
                break;
            case 44:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_43.png"));
                break;
            case 45:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_44.png"));
                break;
            case 46:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_45.png"));
                break;
            case 47:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_46.png"));
                break;
            case 48:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_47.png"));
                break;
            case 49:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_48.png"));
                break;
            case 50:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_49.png"));
                break;
            case 51:
                frame.setImageBitmap(getBitmapFromAsset(EditTextActivity.this, "Frame/f1_50.png"));
                break;
        }

        layoutCustom = (FrameLayout) findViewById(R.id.layout_view);
        // Tapping the frame clears edit mode on both the current sticker and the current text
        // view, so neither stays selected.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
            }
        });

        img = new ImageView(EditTextActivity.this);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams mParamsimg = new LinearLayout.LayoutParams(
                width, width);
        // Raises the square image by half the gap between its side and three quarters of that
        // side. For width 1080: (1080 − 810) / 2 = 135, so y = −135.
        img.setY(-(width - width * 3 / 4) / 2);
        img.setX(0);
        img.setLayoutParams(mParamsimg);
        // The background id extra defaults to 0. A missing asset makes getBitmapFromAsset return
        // null, which leaves the image empty.
        Bitmap selectedBitmap4 = getBitmapFromAsset(EditTextActivity.this, "Background/background_" + getIntent().getIntExtra("id_background_behind_text", 0) + ".jpg");
        img.setImageBitmap(selectedBitmap4);


        // setProgress runs before the listener is attached, so 70 is never applied and the text
        // keeps the size 40 set further down until the slider moves. Progress goes straight to
        // setTextSize, which reads it as scaled pixels.
        sb_size.setMax(200);
        sb_size.setProgress(70);
        sb_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                myText1.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Radius runs from 0 to 20. Like the other shadow sliders, this one stores its own part in
        // a field and re-applies all four shadow fields together, so the other three are kept.
        sb_shadow.setMax(20);
        sb_shadow.setProgress(3);
        sb_shadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                txtRadius = progress;
                myText1.setShadowLayer(txtRadius, txtDx, txtDy, txtColorShadow);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Progress 0 to 30 maps to an offset of −15 to 15 stored in txtDx; for example, 17 gives 2
        // and 0 gives −15.
        sb_shadowy.setMax(30);
        sb_shadowy.setProgress(17);
        sb_shadowy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                txtDx = progress - 15;
                myText1.setShadowLayer(txtRadius, txtDx, txtDy, txtColorShadow);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Uses the same mapping as sb_shadowy but stores the result in txtDy.
        sb_shadowx.setMax(30);
        sb_shadowx.setProgress(17);
        sb_shadowx.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                txtDy = progress - 15;
                myText1.setShadowLayer(txtRadius, txtDx, txtDy, txtColorShadow);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        myText1.setText("Your name");
        myText1.setTextColor(getResources().getColor(R.color.black));
        myText1.setTextSize(40);
        myText1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font_ori_0.ttf"));
        // The text starts with shadow radius 0 while the txt fields hold radius 3; the first
        // slider move or shadow colour pick applies the field values.
        myText1.setShadowLayer(0, 5, 5, Color.BLACK);

        //ánh xạ linear_layout
        iv_shadow = (LinearLayout) findViewById(R.id.iv_shadow);
        add_text = (ImageView) findViewById(R.id.add_text);
        iv_gravity = (LinearLayout) findViewById(R.id.iv_gravity);
        iv_color = (LinearLayout) findViewById(R.id.iv_color);

        image_shadow = (ImageView) findViewById(R.id.image_shadow);
        image_gravity = (ImageView) findViewById(R.id.image_gravity);
        image_color = (ImageView) findViewById(R.id.image_color);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        tt_shadow = (TextView) findViewById(R.id.tt_shadow);
        tv_gravity = (TextView) findViewById(R.id.tv_gravity);
        tv_color = (TextView) findViewById(R.id.tv_color);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // colorall resets all three tabs to gray with no background, so it must run before
                // this tab sets its own highlight. The gravity and colour handlers keep the same
                // order.
                colorall();
                lay_gravity.setVisibility(View.GONE);
                iv_shadow.setBackgroundResource(R.drawable.bg_new);
                iv_gravity.setBackgroundResource(R.drawable.bg_new1);
                iv_color.setBackgroundResource(R.drawable.bg_new1);


                image_shadow.setColorFilter(getResources().getColor(R.color.white));
                tt_shadow.setTextColor(getResources().getColor(R.color.white));
                // The shadow colour picker opens with alpha support, unlike the text colour picker
                // in the colour tab.
                openDialogShadow(true);
            }
        });
        iv_gravity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorall();
                iv_shadow.setBackgroundResource(R.drawable.bg_new1);
                iv_gravity.setBackgroundResource(R.drawable.bg_new);
                iv_color.setBackgroundResource(R.drawable.bg_new1);
                image_gravity.setColorFilter(getResources().getColor(R.color.white));
                tv_gravity.setTextColor(getResources().getColor(R.color.white));
                // Shows the alignment row and attaches its three listeners; each click on this tab
                // replaces them with equivalent ones.
                lay_gravity.setVisibility(View.VISIBLE);
                iv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myText1.setGravity(Gravity.LEFT);
                    }
                });
                iv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myText1.setGravity(Gravity.RIGHT);
                    }
                });
                iv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myText1.setGravity(Gravity.CENTER);
                    }
                });
            }
        });
        // Captures layoutCustom synchronously and then starts the save. Because share is false,
        // the task finishes the activity whether the file was written or not. The flag and
        // preference writes below run at once, before the background save completes, and apply
        // writes the preference asynchronously.
        add_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_gravity.setVisibility(View.GONE);
                Bitmap b = getBitmapFromView(layoutCustom);
                new SaveAndShareTask(b, false).execute();
                EditActivity.isTextOK = true;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(EditTextActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("com.dorv.cutout.bubble_id.true", true);
                editor.apply();

            }
        });

        final HorizontalListView listview = (HorizontalListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Typeface mtf;
                // These eight positions have .ttf files and every other position loads .otf. A
                // position with no matching asset makes createFromAsset throw, so this list must
                // match the fonts folder.
                if (position == 0 || position == 1 || position == 2 || position == 3 || position == 5 || position == 7 || position == 12 || position == 18) {
                    mtf = Typeface.createFromAsset(getAssets(), "fonts/font_ori_" + position + ".ttf");
                } else {
                    mtf = Typeface.createFromAsset(getAssets(), "fonts/font_ori_" + position + ".otf");
                }
                myText1.setTypeface(mtf);
            }
        });
        listview.setAdapter(mAdapter);

        enter_name = (EditText) findViewById(R.id.enter_name);
        // Each change copies the whole field into myText1, so the preview always shows the current
        // input.
        enter_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                myText1.setText(enter_name.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_gravity.setVisibility(View.GONE);
                colorall();
                iv_shadow.setBackgroundResource(R.drawable.bg_new1);
                iv_gravity.setBackgroundResource(R.drawable.bg_new1);
                iv_color.setBackgroundResource(R.drawable.bg_new);
                image_color.setColorFilter(getResources().getColor(R.color.white));
                tv_color.setTextColor(getResources().getColor(R.color.white));

                // The text colour picker opens without alpha support.
                openDialog(false);

            }
        });


        mViews = new ArrayList<>();
        // The callback writes the entered text into the view the dialog was opened for; the cast
        // assumes that view is a TextEditView.
        mBubbleInputDialog = new BubbleInputDialog(this);

        mBubbleInputDialog.setCompleteCallBack(
                new BubbleInputDialog.CompleteCallBack() {

                    @Override
                    public void onComplete(View v, String content) {
                        TextEditView textEditView = (TextEditView) v;
                        textEditView.setText(content);
                    }
                });

        // This colour shows wherever the frame bitmap is transparent or missing.
        frame.setBackgroundColor(Color.rgb(100, 100, 50));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests a garbage collection after teardown; the VM may ignore the request.
        System.gc();
    }


    /**
     * Puts all three tool tabs in their unselected look before one of them is highlighted.
     */
    private void colorall() {
        iv_shadow.setBackgroundResource(0);
        iv_gravity.setBackgroundResource(0);
        iv_color.setBackgroundResource(0);

        image_shadow.setColorFilter(getResources().getColor(R.color.gray));
        tt_shadow.setTextColor(getResources().getColor(R.color.gray));

        image_gravity.setColorFilter(getResources().getColor(R.color.gray));
        tv_gravity.setTextColor(getResources().getColor(R.color.gray));

        image_color.setColorFilter(getResources().getColor(R.color.gray));
        tv_color.setTextColor(getResources().getColor(R.color.gray));

    }

    /**
     * Shows the text colour picker. onOk turns the picked int into an eight-digit hex string and
     * parses it back, which yields the same ARGB value: 0xffac3342 → "#ffac3342" → 0xffac3342.
     * Cancel leaves the text colour unchanged.
     */
    public void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        myText1.setTextColor(Color.parseColor(String.format("#%08x", (0xffffffff & color))));
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        // cancel was selected by the user
                    }
                });

        dialog.show();
    }

    /**
     * Shadow settings shared by the three shadow sliders and the shadow colour dialog; every
     * change re-applies all four through setShadowLayer.
     */
    public int txtColorShadow = Color.BLACK;
    public int txtDx = 5;
    public int txtDy = 5;
    public int txtRadius = 3;

    /**
     * Does the same round trip as openDialog but stores the picked colour in txtColorShadow before
     * re-applying the shadow, so later slider moves keep it.
     */
    public void openDialogShadow(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        txtColorShadow = Color.parseColor(String.format("#%08x", (0xffffffff & color)));
                        myText1.setShadowLayer(txtRadius, txtDx, txtDy, txtColorShadow);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        // cancel was selected by the user
                    }
                });

        dialog.show();
    }

    /**
     * First decodes bounds only, to read the size. It then picks a sample factor from the height
     * and overrides it from the width if the width is still too large. For 3000×2000 with limits
     * 1000×700, round(2000/700) = 3 and the expected width of 1000 is not above 1000, so 3 stays.
     * For 4000×1400, the height gives 2 and the expected width is 2000, so the factor becomes
     * round(4000/1000) = 4. RGB_565 drops alpha and uses two bytes per pixel instead of four.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path,
                                                     int reqWidth, int reqHeight) { // BEST QUALITY MATCH

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int height = options.outHeight;
        int width = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;

        if (height > reqHeight) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        }
        int expectedWidth = width / inSampleSize;

        if (expectedWidth > reqWidth) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }

        options.inSampleSize = inSampleSize;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Normalises the size and then pads with white. The first scale sets the width to 500. For
     * landscape input, the second scale sets the height to 500 instead, so the short side ends at
     * 500; portrait input is unchanged by the second step. Example: 1000×750 → 500×375 → 666×500
     * (integer division), and borderSize 20 then gives 706×540.
     */
    public Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        //resize
        int size = 500;
        Bitmap resizedbitmap = Bitmap.createScaledBitmap(bmp, size, bmp.getHeight() * size / bmp.getWidth(), false);

        if (resizedbitmap.getWidth() < resizedbitmap.getHeight()) {
            resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, size, resizedbitmap.getHeight() * size / resizedbitmap.getWidth(), false);
        } else if (resizedbitmap.getWidth() > resizedbitmap.getHeight()) {
            resizedbitmap = Bitmap.createScaledBitmap(resizedbitmap, resizedbitmap.getWidth() * size / resizedbitmap.getHeight(), size, false);
        }
        // The padded bitmap takes the scaled bitmap's config. Painting white first and then
        // drawing the image at (borderSize, borderSize) leaves a white band borderSize wide on
        // every side.
        Bitmap bmpWithBorder = Bitmap.createBitmap(resizedbitmap.getWidth() + borderSize * 2, resizedbitmap.getHeight() + borderSize * 2, resizedbitmap.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(resizedbitmap, borderSize, borderSize, null);
        Log.d("bmp", "" + resizedbitmap.getWidth());
        return bmpWithBorder;
    }

    public String fromInt(int x) {
        return String.valueOf(x);
    }

    /**
     * The 2000 result codes close this screen, and the 4000 result is also passed on to the
     * caller. Neither equals RESULT_OK, so the check below returns after finish. Only RESULT_OK
     * results reach the branches that read data.getData().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2000 && requestCode == 2000) {
            finish();
        }
        if (resultCode == 4000 && requestCode == 2000) {
            setResult(4000);
            finish();
        }
        if (resultCode != RESULT_OK) {
            return;
        }

        // requestCode 1 resolves the picked image and scales it down to the screen width, keeping
        // its ratio. For 2000×1500 on width 1080, the ratio is 1.333 and the new height is 1080 /
        // 1.333 = 810.
        if (requestCode == 1) {
            Uri selectedImageUri = data.getData();
            Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());

            selectedImagePath = getPath(selectedImageUri);

            Bitmap bitmap = null;
            if (selectedImagePath != null) {
                bitmap = BitmapFactory.decodeFile(selectedImagePath);
                float scaleY = bitmap.getWidth() / (float) (bitmap.getHeight());
                if (bitmap.getWidth() > width) {
                    Bitmap conv_bm = Bitmap.createScaledBitmap(bitmap, width, (int) (width / scaleY), false);
                    bitmap = conv_bm;
                }
                Log.d("Wid", width + "");
                System.out.println("local image");

            } else {
                System.out.println("picasa image!");
            }
        } else if (requestCode == 2) {
            // requestCode 2 reads a fixed image.jpg at the root of external storage, so that file
            // must exist when this result arrives. It is downsampled to fit 1000×700, given a 20
            // px white border and added as a sticker.
            String path = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "image.jpg").getAbsolutePath();
            Bitmap bitmap1 = decodeSampledBitmapFromFile(path, 1000, 700);
            addStickerView(addWhiteBorder(bitmap1, 20));
        } else if (requestCode == 3) {
            // requestCode 3 forces the picked image to 900×900, blurs it with scale 1 and radius
            // 40, and shows the result as the frame.
            Uri selectedImageUri = data.getData();
            Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());

            selectedImagePath = getPath(selectedImageUri);

            Bitmap bitmap = null;
            if (selectedImagePath != null) {
                bitmap = BitmapFactory.decodeFile(selectedImagePath);
                bitmap = (fastblur(Bitmap.createScaledBitmap(bitmap, 900, 900, false), 1, 40));
                frame.setImageBitmap(bitmap);
                System.out.println("local image");
            } else {
                System.out.println("picasa image!");
            }


        } else if (requestCode == 4) {
            // requestCode 4 applies the same width scaling as requestCode 1, then adds a 20 px
            // white border and adds the image as a sticker.
            Uri selectedImageUri = data.getData();
            Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());

            selectedImagePath = getPath(selectedImageUri);


            Bitmap bitmap = null;
            if (selectedImagePath != null) {
                bitmap = BitmapFactory.decodeFile(selectedImagePath);
                float scaleY = bitmap.getWidth() / (float) (bitmap.getHeight());
                if (bitmap.getWidth() > width) {
                    Bitmap conv_bm = Bitmap.createScaledBitmap(bitmap, width, (int) (width / scaleY), false);
                    bitmap = conv_bm;
                }
                addStickerView(addWhiteBorder(bitmap, 20));
                System.out.println("local image");

            } else {
                System.out.println("picasa image!");
            }


        }

    }

    /**
     * Creates a sticker, adds it to layoutCustom, records it in mViews and makes it the current
     * edit.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the sticker from both mViews and layoutCustom so the two stay in
                // step.
                mViews.remove(stickerView);
                layoutCustom.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Relies on mCurrentView being non-null. That holds because addStickerView calls
                // setCurrentEdit before any sticker can report an edit.
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews, returning early if it is already last.
                // Only the list order changes here; the child order in layoutCustom stays as it
                // is.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView bringToFrontStickerView = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), bringToFrontStickerView);
            }
        });
        // MATCH_PARENT in both directions, so each sticker spans the whole of layoutCustom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutCustom.addView(stickerView, lp);
        mViews.add(stickerView);
        // Runs after the sticker is added, so the new sticker becomes the one in edit.
        setCurrentEdit(stickerView);
    }

    /**
     * Clears edit mode on both current views before marking this sticker, which keeps a single
     * view in edit.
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
     * helper to retrieve the path of an image URI
     */
    public String getPath(Uri uri) {
        // try to retrieve the image from the media stores first
        String[] projection = {MediaStore.Images.Media.DATA};
        // Queries the DATA column and returns the first row's value when a cursor comes back; when
        // query gives null, the URI's own path is used instead.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        }
        // this is our fallback here
        return uri.getPath();
    }

    /**
     * Opens the named file under assets and decodes it. An IOException, such as a missing file,
     * returns null, as do undecodable bytes, since decodeStream then gives null. Callers pass the
     * result straight to setImageBitmap.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. The background, or white when there is none, is painted first, and view.draw then
        // paints the view on top.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * The constructor runs on the caller's thread and shows the progress dialog. doInBackground
     * saves the image and stores the path in linkSave. onPostExecute runs on the UI thread,
     * dismisses the dialog and then either finishes or shares.
     */
    public class SaveAndShareTask extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap;
        public boolean share;

        public SaveAndShareTask(Bitmap bitmap, boolean share) {
            this.bitmap = bitmap;
            this.share = share;
            savingProcessing = new ProgressDialog(EditTextActivity.this);
            savingProcessing.setMessage("Saving..");
            savingProcessing.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            linkSave = savePhoto(bitmap);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            savingProcessing.dismiss();
            // An empty path or share false finishes the activity. Only a successful save with
            // share true opens the share chooser, and in that case the activity stays open.
            if (linkSave.equals("") || !share) {
                finish();
            } else {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
                Uri myUri = Uri.fromFile(new File(linkSave));
                sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        }
    }

    /**
     * Always writes to the same file, so each save overwrites the previous one. A failure opening
     * the stream or while compressing returns "".
     */
    public String savePhoto(Bitmap bitmap) {
        File imagePath = new File(Environment.getExternalStorageDirectory(), "/temporary_new_cut_out_text_dorv.png");
        try {
            // If opening the stream fails, for example without write access, control reaches the
            // outer catch and returns "" with no stream to close.
            FileOutputStream fos = new FileOutputStream(imagePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The stream is flushed and closed before the scan, so the scanner reads the
                // complete file.
                scanPhoto(imagePath.toString());
                return imagePath.toString();

            } catch (Exception e) {
                e.printStackTrace();
                fos.close();
                return "";
            }

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Connects to the media scanner asynchronously. The scan is requested only once the connection
     * is up, and the connection is released when that scan completes.
     */
    public void scanPhoto(final String imageFileName) {
        msConn = new MediaScannerConnection(EditTextActivity.this,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                        msConn.scanFile(imageFileName, null);
                    }

                    public void onScanCompleted(String path, Uri uri) {
                        msConn.disconnect();
                    }
                });

        msConn.connect();

    }

    /**
     * Stack blur. It rescales by scale and copies to a mutable bitmap, then runs a horizontal pass
     * into separate channel arrays and a vertical pass back into the pixels, keeping each pixel's
     * alpha. Each pass keeps running weighted sums, so each pixel costs a fixed number of steps
     * whatever the radius. The weights form a triangle, radius + 1 at the centre and falling by
     * one per step; radius 1 gives 1, 2, 1. A radius below 1 returns null.
     */
    public Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {

        // With scale 1, as onActivityResult passes, the size is unchanged. The copy is mutable so
        // that setPixels can write into it.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, Math.round(sentBitmap.getWidth() * scale), Math.round(sentBitmap.getHeight() * scale), false);
        Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);
        if (radius < 1)
            return null;

        int width = bitmap2.getWidth();
        int height = bitmap2.getHeight();
        int i = width * height;

        int[] pixArr = new int[i];
        bitmap2.getPixels(pixArr, 0, width, 0, 0, width, height);

        int widthMinus1 = width - 1;
        int heightMinus1 = height - 1;

        // The window holds 2·radius + 1 samples; radius 40 gives 81.
        int size = radius + radius + 1;

        int[] reds = new int[i];
        int[] greens = new int[i];
        int[] blues = new int[i];
        // Shared by both passes: it holds column indices in the horizontal pass and row offsets in
        // the vertical pass, so it needs the longer of the two sides.
        int[] vmin = new int[Math.max(width, height)];

        // The sum of the triangle weights is (radius + 1)². Radius 1 gives ((3 + 1) >> 1)² = 4 = 1
        // + 2 + 1, and radius 40 gives 41² = 1681.
        int divsum = ((size + 1) >> 1) * ((size + 1) >> 1);

        // Division table: dv[s] = s / divsum turns a weighted sum into an average without a
        // division per pixel. A sum never exceeds 255 · divsum, so 256 · divsum entries cover
        // every index.
        int[] dv = new int[256 * divsum];
        for (i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }

        // Ring buffer of the window's samples, one slot of three channel values each; sir points
        // at the slot being read or written.
        int[][] stack = new int[size][3];
        int[] sir;
        // yw is the start of the current row, and yi is the running output index, advancing one
        // per pixel in row order.
        int yw = 0;
        int yi = 0;

        // horizontal pass: blur each row into the channel arrays
        for (int y = 0; y < height; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Fills the window for the row's first pixel. Offsets left of the row repeat pixel 0
            // and offsets past the end repeat the last pixel; radius 2 on a row starting a, b, c
            // reads a, a, a, b, c.
            int offset = -radius;
            for (; offset <= radius; offset++) {
                int pix = pixArr[yi + Math.min(widthMinus1, Math.max(offset, 0))];
                sir = stack[offset + radius];
                // Splits the packed pixel into the bytes at bits 16–23, 8–15 and 0–7; the top byte
                // is not blurred.
                sir[0] = ((pix & 16711680) >> 16);
                sir[1] = ((pix & 65280) >> 8);
                sir[2] = (pix & 255);
                int rbs = radius + 1 - Math.abs(offset);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // Samples right of centre go into the in-sums, and the centre and left half go
                // into the out-sums. Sliding one step subtracts the out-sums and adds the in-sums,
                // which shifts every triangle weight by one.
                if (offset > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }

            // The pointer starts at the centre slot, radius, which matches how the window was
            // filled.
            int stackpointer = radius;
            for (int x = 0; x < width; x++) {
                // Writes this pixel's average before sliding, so the first write uses the window
                // built above.
                reds[yi] = dv[rsum];
                greens[yi] = dv[gsum];
                blues[yi] = dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                // The slot radius positions behind the pointer holds the sample leaving the
                // window. It is removed from the out-sums and the slot is reused for the entering
                // sample.
                sir = stack[((stackpointer - radius) + size) % size];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                // The entering column, x + radius + 1 clamped to the last column, is the same for
                // every row, so it is computed on row 0 and reused.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMinus1);
                }

                int p = pixArr[yw + vmin[x]];

                sir[0] = ((p & 16711680) >> 16);
                sir[1] = ((p & 65280) >> 8);
                sir[2] = (p & 255);

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                // Advancing the pointer makes the next sample the centre, which moves it from the
                // in-sums to the out-sums and keeps the split described above.
                stackpointer = (stackpointer + 1) % size;
                sir = stack[stackpointer % size];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += 1;
            }
            yw += width;
        }

        // vertical pass: blur each column back into the pixels
        for (int x = 0; x < width; x++) {
            // The vertical pass reads the horizontal results from reds, greens and blues, so
            // overwriting pixArr here never disturbs its own input.
            int offset = -radius;
            // yp starts radius rows above the top, and Math.max(0, yp) below clamps those rows to
            // row 0.
            int yp = -radius * width;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;

            for (; offset <= radius; offset++) {
                int sampleIndex = Math.max(0, yp) + x;
                sir = stack[offset + radius];
                sir[0] = reds[sampleIndex];
                sir[1] = greens[sampleIndex];
                sir[2] = blues[sampleIndex];

                int rbs = radius + 1 - Math.abs(offset);
                rsum += reds[sampleIndex] * rbs;
                gsum += greens[sampleIndex] * rbs;
                bsum += blues[sampleIndex] * rbs;

                if (offset > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                // Stops stepping down once offset reaches the last row index, so on an image
                // shorter than the window the lower samples repeat the last row instead of running
                // past the end.
                if (offset < heightMinus1) {
                    yp += width;
                }
            }

            yi = x;
            int stackpointer = radius;
            for (int y = 0; y < height; y++) {
                // Keeps the pixel's original top byte and replaces the lower three bytes with the
                // blurred channels.
                pixArr[yi] = (((-16777216 & pixArr[yi]) | (dv[rsum] << 16)) | (dv[gsum] << 8)) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                sir = stack[(((stackpointer - radius) + size) % size)];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Row offset of the entering sample: (y + radius + 1) clamped to the last row,
                    // times width. It is the same for every column, so it is computed on column 0
                    // only.
                    vmin[y] = Math.min(y + radius + 1, heightMinus1) * width;
                }
                int p = x + vmin[y];
                sir[0] = reds[p];
                sir[1] = greens[p];
                sir[2] = blues[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % size;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                // Moves yi down one row within the same column.
                yi += width;
            }
        }
        // Only bitmap2 receives the result; sentBitmap is left unchanged.
        bitmap2.setPixels(pixArr, 0, width, 0, 0, width, height);
        return bitmap2;
    }
}
