/*
 * Captures a handwritten signature, saves it as a JPEG in the app's external pictures folder and
 * returns the file path to the caller. onCreate asks for storage permissions through
 * MOESignatureActivity before inflating the layout. In initView, signing enables Save and Clear
 * and clearing disables them. Save passes the pad's bitmap to addJpgSignatureToGallery, which
 * writes it with saveBitmapToJPG, sets RESULT_OK with the path and finishes.
 */
package com.velsanix.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.velsanix.pro.moe.MOESignatureActivity;
import com.velsanix.pro.utility.BaseActivity;
import com.velsanix.pro.utility.OnSwipeTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SignatureActivity extends BaseActivity {

    /**
     * Result extra key that holds the absolute path of the saved JPEG.
     */
    public static String TAG_SIGNATURE = "scan_signature";

    private TextView txtTitleName;
    private Button btnSwipe;
    private String txtTitle = "";
    private SignaturePad mSignaturePad;
    private Button btnSave, btnClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MOESignatureActivity.verifyStoragePermissions(this);
        setContentView(R.layout.activity_signature);
        actionBar();
        initView();
    }

    private void initView() {
        txtTitleName = (TextView) findViewById(R.id.txtTitleName);
        txtTitleName.setText(getString(R.string.lbl_client_signature));
        btnSwipe = (Button) findViewById(R.id.btnSwipe);
        // The swipe button is hidden and all of its swipe handlers are empty, so it does nothing
        // here.
        btnSwipe.setVisibility(View.GONE);
        btnSwipe.setText(getString(R.string.action_swipe_to_create));
        btnSave = (Button) findViewById(R.id.btnSave);
        btnClear = (Button) findViewById(R.id.btnClear);

        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                //Event triggered when the pad is touched
            }

            @Override
            public void onSigned() {
                //Event triggered when the pad is signed
                btnSave.setEnabled(true);
                btnClear.setEnabled(true);
            }

            @Override
            public void onClear() {
                //Event triggered when the pad is cleared
                btnSave.setEnabled(false);
                btnClear.setEnabled(false);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });

        // Saving works from the pad's current bitmap, whatever has been drawn so far.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                addJpgSignatureToGallery(signatureBitmap);
            }
        });

        btnSwipe.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeTop() {

            }

            @Override
            public void onSwipeBottom() {

            }
        });
    }

    /**
     * The returned flag stays false on both paths; success is reported only through setResult and
     * finish.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // The name is built from the current time in milliseconds, giving
            // Signature_<millis>.jpg, so saves made in different milliseconds do not overwrite
            // each other.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);

            Intent intent = new Intent();
            intent.putExtra(TAG_SIGNATURE, photo.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save signature", Toast.LENGTH_LONG).show();
        }
        return result;
    }


    public File getAlbumStorageDir(String albumName) {
        // Get the album directory inside the app-specific external pictures directory.
        File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/" + albumName + "/");

        file.mkdirs();
        return file;
    }

    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        // JPEG has no alpha channel, so the signature is first drawn over a white ARGB_8888 canvas
        // to keep transparent pad areas white in the output.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        OutputStream stream = new FileOutputStream(photo);
        // Compresses at quality 80 on a 0–100 scale, trading some sharpness for a smaller file.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }
}
