/*
 * Captures a handwritten signature on a SignaturePad, saves it as a JPEG file and returns the
 * file's path to the caller. onCreate asks for write storage permission when it is not granted,
 * binds the views, and picks the heading from the TAG_SIGNATURE extra, which names the signer's
 * role. Save and Clear are enabled only while the pad holds a signature. Saving draws the strokes
 * onto a white bitmap and writes it under the app's Pictures folder with a timestamped name. The
 * activity then finishes with RESULT_OK and the absolute path under TAG_SIGNATURE.
 */
package com.velsanix.pro.moe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.velsanix.pro.R;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.OnSwipeTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MOESignatureActivity extends BaseActivity {
    /**
     * Role values that onCreate compares against the incoming extra, ignoring case, to choose the
     * heading; a value that matches none keeps the layout's default heading.
     */
    public static String TAG_CLIENT = "client";
    public static String TAG_PESTCONTROL_CLIENT = "pest_control_client";
    public static String TAG_PESTCONTROL_CUSTOMER = "customer";
    public static String TAG_PESTCONTROL_TECHNICIAN = "technician";
    /**
     * Extra key used in both directions: the incoming value names the signer's role, and the
     * result value is the saved file's absolute path.
     */
    public static String TAG_SIGNATURE = "scan_signature";
    public static String TAG_SUPERVISOR = "supervisor";
    /**
     * Request code for the storage permission; verifyStoragePermissions and
     * onRequestPermissionsResult both use the literal 1, which matches it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private Button btnClear;
    private Button btnSave;
    private Button btnSwipe;
    private SignaturePad mSignaturePad;
    private String txtTitle = "";
    private TextView txtTitleName;

    private void initView() {
        this.txtTitleName = (TextView) findViewById(R.id.txtTitleName);
        this.btnSwipe = (Button) findViewById(R.id.btnSwipe);
        this.btnSwipe.setVisibility(View.GONE);
        this.btnSwipe.setText(getString(R.string.action_swipe_to_create));
        this.btnSave = (Button) findViewById(R.id.btnSave);
        this.btnClear = (Button) findViewById(R.id.btnClear);
        this.mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        // The pad reports when it is cleared or signed, which keeps Save and Clear disabled for an
        // empty pad and enabled once strokes exist.
        this.mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onClear() {
                MOESignatureActivity.this.btnSave.setEnabled(false);
                MOESignatureActivity.this.btnClear.setEnabled(false);
            }

            @Override
            public void onSigned() {
                MOESignatureActivity.this.btnSave.setEnabled(true);
                MOESignatureActivity.this.btnClear.setEnabled(true);
            }

            @Override
            public void onStartSigning() {
            }
        });
        this.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MOESignatureActivity.this.mSignaturePad.clear();
            }
        });
        this.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving finishes the activity on success, so one tap both stores the file and
                // returns its path.
                Bitmap signatureBitmap = MOESignatureActivity.this.mSignaturePad.getSignatureBitmap();
                MOESignatureActivity.this.addJpgSignatureToGallery(signatureBitmap);
            }
        });
        this.btnSwipe.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {
            }
        });
    }

    private void scanMediaFile(File file) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
    }

    /**
     * A status other than 0 (PERMISSION_GRANTED) triggers a request. The request is asynchronous,
     * so onCreate continues without waiting for the answer.
     */
    public static void verifyStoragePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
        }
    }

    public boolean addJpgSignatureToGallery(Bitmap bitmap) {
        Intent intent;
        try {
            // The file is named Signature_<current millis>.jpg, so each save gets a new file
            // rather than overwriting an earlier one.
            File file = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", new Object[]{Long.valueOf(System.currentTimeMillis())}));
            saveBitmapToJPG(bitmap, file);
            intent = new Intent();
            intent.putExtra(TAG_SIGNATURE, file.getAbsolutePath());
            // -1 is RESULT_OK; if writing throws IOException, the activity stays open and shows a
            // toast instead.
            setResult(-1, intent);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot save signature", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public File getAlbumStorageDir(String str) {
        // Resolves to the app-specific external Pictures/<str>/ folder; mkdirs creates any missing
        // parts and does nothing when the folder already exists.
        File externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES+"/"+str+"/");
        externalFilesDir.mkdirs();
        return externalFilesDir;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        verifyStoragePermissions(this);
        setContentView((int) R.layout.activity_signature);
        actionBar();
        initView();
        // The heading is changed only when extras are present; otherwise the layout's heading
        // stays.
        if (getIntent().getExtras() != null) {
            this.txtTitle = getIntent().getExtras().getString(TAG_SIGNATURE);
            if (this.txtTitle.equalsIgnoreCase(TAG_SUPERVISOR)) {
                this.txtTitleName.setText(getString(R.string.lbl_supervisor_signature));
            } else if (this.txtTitle.equalsIgnoreCase(TAG_CLIENT)) {
                this.txtTitleName.setText(getString(R.string.lbl_ma_signature));
            } else if (this.txtTitle.equalsIgnoreCase(TAG_PESTCONTROL_CUSTOMER)) {
                this.txtTitleName.setText(getString(R.string.lbl_pestcontrol_customer));
            } else if (this.txtTitle.equalsIgnoreCase(TAG_PESTCONTROL_TECHNICIAN)) {
                this.txtTitleName.setText(getString(R.string.lbl_pestcontrol_technician));
            } else if (this.txtTitle.equalsIgnoreCase(TAG_PESTCONTROL_CLIENT)) {
                this.txtTitleName.setText(getString(R.string.lbl_client_signature));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        // Warns when request 1 is denied or returns empty result arrays, which happens when the
        // request is interrupted; the screen stays usable either way.
        if (i == 1 && (iArr.length <= 0 || iArr[0] != 0)) {
            Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * JPEG has no alpha channel, so the pad image is composited onto a same-sized opaque ARGB_8888
     * bitmap before it is compressed at quality 80.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File file) throws IOException {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // white background behind the transparent signature strokes
        canvas.drawColor(-1);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        OutputStream fileOutputStream = new FileOutputStream(file);
        createBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
        fileOutputStream.close();
    }
}
