/*
 * Lets the user lay bitmap stickers and a half-transparent gradient overlay on a photo, then save
 * the combined picture as a JPEG. onCreate reads the source bitmap from Air_Utils.bits and waits
 * for layout. It then scales that bitmap to fit FrameEditor with bitmapResize. Toolbar buttons
 * start picker activities with request codes. onActivityResult reads each picked bitmap from a
 * public static field on the picker and passes it to addStickerTime, which adds an
 * Air_StickerViews child to FrameEditor and records it in Views. StickerView holds the one sticker
 * in edit mode, and the opacity slider acts on it. Saving snapshots FrameEditor's drawing cache,
 * writes it into the folder from createFolders and opens the share screen with the file path.
 */
package com.renrilin.jarvisrphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Air_EditActivity extends Activity {
    /**
     * The sticker currently in edit mode; it stays null until the first sticker is added, so the
     * save button, frame tap and opacity slider all check for null first.
     */
    private Air_StickerViews StickerView;
    /**
     * Every sticker added to FrameEditor, in the order added; onDeleteClick removes an entry and
     * onTop moves one to the end.
     */
    private ArrayList<View> Views;
    Uri mImageUri;
    ImageButton save, filter, cancel, btnsave, framebtn, btn_font, gal, ok_done, sticker, crown;
    Bitmap resizedBitmap, bitmap;
    String applicationName;
    String savedImagePath;
    Bitmap Scaled = null;
    int selected = 0;
    EditText edit;
    int h, w;
    byte[] img = null;
    Bitmap croppedImage;
    Bitmap bmp;
    private File mGalleryFolder;
    FrameLayout frm_font, frm_color;
    ImageView back;
    boolean isImageEffectable = false;
    RelativeLayout rl;
    private ImageView galleryImage, grad_img;
    Bitmap mybits;
    DisplayMetrics displayMetrics;
    Uri selectedImageUri;
    /**
     * Set to the app name in onCreate; createFolders builds its folder from applicationName
     * itself.
     */
    private static String FOLDER_NAME = "";
    PopupMenu menu;
    PopupWindow pwindo;
    FrameLayout FrameEditor;
    ImageView frameImage;
    Bitmap txtbit;
    Bitmap bit;
    public static File mFileTemp;
    public static int selectedPos;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * RESULT_FROM_GALLERY is also used for the system image picker.
     */
    public static final int RESULT_FROM_STICKER = 2, RESULT_FROM_GALLERY = 4,
            RESULT_FROM_EMOJI = 6, RESULT_FROM_GRAD = 8;
    ImageButton buttonLoadImage, addtxt;
    private InterstitialAd iad;
    /**
     * Last colour chosen in the sticker colour dialog, starting at white.
     */
    private int mPickedColor = Color.WHITE;

    SeekBar opacity;
    LinearLayout seek_lay;
    /**
     * Opacity panel toggle: while true, the next filter tap shows the panel; each tap flips it.
     */
    boolean isvisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_activity_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // Checked right after loadAd, so the ad shows here only if one is already loaded at this
        // moment.
        if (iad.isLoaded()) {
            iad.show();
        }
        // Chooses the external storage root when it is mounted and the app's internal files
        // directory otherwise; only the path is set here and no file is written.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    "temp.jpg");
        } else {

            mFileTemp = new File(getFilesDir(),
                    "temp.jpg");
        }
        Views = new ArrayList<View>();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        h = displayMetrics.heightPixels;
        w = displayMetrics.widthPixels;
        applicationName = getResources().getString(R.string.app_name);
        FOLDER_NAME = applicationName;
        mGalleryFolder = createFolders();
        // The source image comes from a static field set by an earlier screen; the lines below
        // call getWidth on it, so it must be non-null before this activity starts.
        mybits = Air_Utils.bits;
        rl = (RelativeLayout) findViewById(R.id.rel);
        btnsave = (ImageButton) findViewById(R.id.save);
        sticker = (ImageButton) findViewById(R.id.sticker);
        gal = (ImageButton) findViewById(R.id.gal);
        filter = (ImageButton) findViewById(R.id.filter);
        crown = (ImageButton) findViewById(R.id.crown);
        framebtn = (ImageButton) findViewById(R.id.framebtn);
        back = (ImageView) findViewById(R.id.btnback);
        FrameEditor = (FrameLayout) findViewById(R.id.root);
        galleryImage = (ImageView) findViewById(R.id.imgView);
        grad_img = (ImageView) findViewById(R.id.img_grad);
        opacity = (SeekBar) findViewById(R.id.seek_bar);
        seek_lay = (LinearLayout) findViewById(R.id.opacity_lay);
        int imgwidth = mybits.getWidth();
        int imgheight = mybits.getHeight();


        // Delayed so the editor frame has been laid out before the image is scaled to it
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                resizedBitmap = bitmapResize();
                // FrameEditor is resized to the scaled bitmap and centred in its parent, so the
                // frame, and later the saved snapshot, match the visible image with no margins.
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(resizedBitmap.getWidth(), resizedBitmap.getHeight());
                mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                FrameEditor.setLayoutParams(mParams);
                galleryImage.setLayoutParams(new FrameLayout.LayoutParams(resizedBitmap.getWidth(), resizedBitmap.getHeight()));
                galleryImage.setImageBitmap(resizedBitmap);
                galleryImage.setScaleType(ScaleType.FIT_XY);
            }
        }, 500);

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iad.isLoaded()) {
                    iad.show();
                }
                if (StickerView != null) {
                    // Edit mode is turned off before the snapshot, so the saved image shows the
                    // sticker as it looks when it is not being edited.
                    StickerView.setInEdit(false);
                }

                boolean result = saveImage();
                // saveImage returns false on any exception, and then the share screen is not
                // opened.
                if (result) {
                    Toast.makeText(getApplicationContext(),
                            "Image Saved in " + applicationName, Toast.LENGTH_SHORT).show();

                    Intent shareIntent = new Intent(Air_EditActivity.this, Air_ShareImageActivity.class);
                    // The share screen receives the absolute file path under the key "ImagePath".
                    shareIntent.putExtra("ImagePath", savedImagePath);
                    startActivity(shareIntent);

                } else
                    Toast.makeText(getApplicationContext(), "Error in Image Saved ",
                            Toast.LENGTH_SHORT).show();

            }
        });

        crown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(Air_EditActivity.this, Air_Sticker_Activity.class);

                startActivityForResult(i, RESULT_FROM_STICKER);
                if (iad.isLoaded()) {
                    iad.show();
                }
            }
        });

        framebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Air_EditActivity.this, Air_GRAD_Activity.class);
                startActivityForResult(i, RESULT_FROM_GRAD);
            }
        });

        gal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_gallary = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                it_gallary.setType("image/*");
                startActivityForResult(it_gallary, RESULT_FROM_GALLERY);
            }
        });

        // A tap on the frame itself, outside any sticker, takes the current sticker out of edit
        // mode.
        FrameEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StickerView != null) {
                    StickerView.setInEdit(false);
                }
            }
        });


        sticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Air_EditActivity.this, Air_Emoji_Activity.class);
                startActivityForResult(i, RESULT_FROM_EMOJI);
                if (iad.isLoaded()) {
                    iad.show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                if (iad.isLoaded()) {
                    iad.show();
                }
            }
        });


        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isvisible) {
                    seek_lay.setVisibility(View.VISIBLE);

                } else {
                    seek_lay.setVisibility(View.INVISIBLE);
                }

                isvisible = !isvisible;
            }
        });

        opacity.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (StickerView != null) {
                    // Progress is divided by 100 to get a view alpha, so progress 40 gives 0.4.
                    // Only the sticker in edit mode changes; the others keep their alpha.
                    StickerView.setAlpha(progress / 100f);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each picker returns its bitmap through a public static field, not through the Intent;
        // data is only checked for null.
        if (requestCode == RESULT_FROM_STICKER) {

            if (resultCode == RESULT_OK && data != null) {

                addStickerTime(Air_Sticker_Activity.crown_bmp);

            }

        }
        if (requestCode == RESULT_FROM_EMOJI) {
            if (resultCode == RESULT_OK && data != null) {
                addStickerTime(Air_Emoji_Activity.sticker_bmp);
            }
        }

        if (requestCode == RESULT_FROM_GRAD) {
            if (resultCode == RESULT_OK && data != null) {
                // The overlay is sized to resizedBitmap so it covers the scaled image exactly, at
                // half opacity.
                grad_img.setLayoutParams(new FrameLayout.LayoutParams(resizedBitmap.getWidth(), resizedBitmap.getHeight()));
                // The gradient bitmap also comes from a static field on the picker activity; a
                // later pick replaces the previous overlay.
                grad_img.setImageBitmap(Air_GRAD_Activity.grad_bmp);
                grad_img.setScaleType(ScaleType.FIT_XY);
                grad_img.setAlpha(0.5f);

            }
        }
        if (requestCode == RESULT_FROM_GALLERY) {
            if (resultCode == RESULT_OK && data != null) {
                Uri selectedImageUri = data.getData();
                // The URI and the decoded bitmap are stored in Air_Utils statics for the crop
                // screen. If decoding throws, the exception is only printed, Air_Utils.bmp keeps
                // its earlier value, and the crop screen opens either way.
                Air_Utils.selectedImageUri = selectedImageUri;
                try {
                    Air_Utils.bmp = useImage(selectedImageUri);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                Intent intent = new Intent(Air_EditActivity.this, Air_Image_crop.class);
                intent.putExtra("isFromMain", true);
                intent.putExtra("camera", "gallery");
                startActivity(intent);

                if (iad.isLoaded()) {
                    iad.show();
                }

            }

        }

    }

    /**
     * Returns a folder named after the app under the external storage root if it exists or can be
     * created; otherwise it returns the root itself.
     */
    private File createFolders() {
        File baseDir = Environment.getExternalStorageDirectory();
        if (baseDir == null) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            File appFolder = new File(baseDir, applicationName);
            if (!appFolder.exists() && !appFolder.mkdirs()) {
                baseDir = Environment.getExternalStorageDirectory();
            } else {
                baseDir = appFolder;
            }
        }
        return baseDir;
    }

    /**
     * Writes the frame snapshot as "cameff_" plus the current milliseconds plus ".jpg" at JPEG
     * quality 70. If mGalleryFolder is null or missing, photoFile stays null, the first use of it
     * throws, and the catch makes the method return false.
     */
    private boolean saveImage() {
        boolean result = false;
        File photoFile = null;
        if (mGalleryFolder != null) {
            if (mGalleryFolder.exists()) {
                photoFile = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis() + ".jpg");
            }
        }
        try {
            Bitmap selectedImage = getFrameBitmap();
            mImageUri = Uri.parse("file://" + photoFile.getPath());
            savedImagePath = photoFile.getPath();
            isImageEffectable = false;
            OutputStream oStream = new FileOutputStream(photoFile);
            selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, oStream);
            oStream.flush();
            oStream.close();
            // Asks the media scanner to index the new file so gallery apps can list it.
            MediaScannerConnection.scanFile(this, new String[]{photoFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Captures FrameEditor with the base image, gradient overlay and stickers at its on-screen
     * pixel size, not the source resolution. The cache is copied with createBitmap before
     * destroyDrawingCache releases it.
     */
    public Bitmap getFrameBitmap() {

        FrameEditor.postInvalidate();
        FrameEditor.setDrawingCacheEnabled(true);
        FrameEditor.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(FrameEditor.getDrawingCache());
        FrameEditor.destroyDrawingCache();

        return bm;
    }

    @Override
    public void onBackPressed() {

        // The activity finishes first; CLEAR_TOP then brings an existing start screen forward and
        // clears the activities above it.
        finish();

        Intent newIntent = new Intent(Air_EditActivity.this, Air_Start_Activity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        if (iad.isLoaded()) {
            iad.show();
        }
    }


    /**
     * Scales mybits to fit inside FrameEditor with its aspect ratio kept, using integer division
     * that truncates. It needs the frame to be laid out: a zero width or height would give
     * createScaledBitmap a zero size, which it rejects.
     */
    public Bitmap bitmapResize() {


        int layoutwidth = FrameEditor.getWidth();
        int layoutheight = FrameEditor.getHeight();
        int imagewidth = mybits.getWidth();
        int imageheight = mybits.getHeight();
        int newwidth;
        int newheight;

        // Landscape or square images first take the full frame width. Example: an image of
        // 1200x1000 in a frame of 1080x800 gives a width of 1080 and a height of 900. That height
        // is above 800, so the width becomes 800*1080/900 = 960 and the height 800. Portrait
        // images start from the full height in the same way.
        if (imagewidth >= imageheight) {
            newwidth = layoutwidth;
            newheight = (newwidth * imageheight) / imagewidth;
            if (newheight > layoutheight) {
                newwidth = (layoutheight * newwidth) / newheight;
                newheight = layoutheight;
            }
        } else {
            newheight = layoutheight;
            newwidth = (newheight * imagewidth) / imageheight;
            if (newwidth > layoutwidth) {
                newheight = (newheight * layoutwidth) / newwidth;
                newwidth = layoutwidth;
            }
        }

        return Bitmap.createScaledBitmap(mybits, newwidth, newheight, true);

    }

    /**
     * Wraps b in a new sticker view that fills the frame, hooks up its delete, select,
     * bring-to-front and colour callbacks, and makes it the sticker in edit mode.
     */
    private void addStickerTime(Bitmap b) {

        final Air_StickerViews stickerViewT = new Air_StickerViews(Air_EditActivity.this);
        bit = b;
        stickerViewT.setImageBitmap(bit);


        stickerViewT.setOperationListener(new Air_StickerViews.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The sticker is removed from both the list and the frame, so the view stays in
                // step with Views.
                Views.remove(stickerViewT);
                FrameEditor.removeView(stickerViewT);
            }

            @Override
            public void onEdit(Air_StickerViews stickerView) {
                // StickerView is non-null here because setCurrentEdit ran when this sticker was
                // added.
                StickerView.setInEdit(false);
                StickerView = stickerView;
                StickerView.setInEdit(true);
            }

            @Override
            public void onTop(Air_StickerViews stickerView) {
                // Only the position in Views changes; the child order inside FrameEditor is not
                // changed here. A sticker that is already last returns early.
                int position = Views.indexOf(stickerView);
                if (position == Views.size() - 1) {
                    return;
                }
                Air_StickerViews stickerTemp = (Air_StickerViews) Views.remove(position);
                Views.add(Views.size(), stickerTemp);
            }

            @Override
            public void onpressClick() {

                // The colour grid is shown in a dialog sized to the screen minus rl's padding and
                // the status bar height.
                GridView colorP = Air_ColorPicker.getColorPicker(Air_EditActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(Air_EditActivity.this);
                builder.setView(colorP);

                final AlertDialog dialog1 = builder.create();

                dialog1.show();

                dialog1.getWindow().setLayout((getScreenSize().x - rl.getPaddingLeft() - rl.getPaddingRight()), (getScreenSize().y - getStatusBarHeight() - rl.getPaddingTop() - rl.getPaddingBottom()));

                colorP.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        mPickedColor = (Integer) parent.getItemAtPosition(position);
                        // The sticker's original bitmap b is passed on each pick, not the view's
                        // current image.
                        stickerViewT.changeImageColor(b, mPickedColor);
                        dialog1.dismiss();
                    }
                });

            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        FrameEditor.addView(stickerViewT, lp);
        Views.add(stickerViewT);
        // A new sticker always becomes the one in edit mode, which takes edit mode away from the
        // previous sticker.
        setCurrentEdit(stickerViewT);

    }

    /**
     * Keeps at most one sticker in edit mode: the old one is switched off before the new one is
     * switched on.
     */
    private void setCurrentEdit(Air_StickerViews stickerView) {
        if (StickerView != null) {
            StickerView.setInEdit(false);
        }
        StickerView = stickerView;
        stickerView.setInEdit(true);
    }

    @SuppressLint("NewApi")
    private Point getScreenSize() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 if that resource
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Decodes the full image behind the content URI through the content resolver; errors reach the
     * caller as exceptions.
     */
    public Bitmap useImage(Uri uri) throws FileNotFoundException, IOException {
        return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
    }

}
