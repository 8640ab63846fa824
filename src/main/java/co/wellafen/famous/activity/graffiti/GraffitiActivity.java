package co.wellafen.famous.activity.graffiti;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.extension.GraffitiView;
import co.wellafen.famous.utils.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Lets the user draw a picture with a finger. Save writes it as a JPEG to the cache and hands it
 * back as a crop result (the output Uri of android-crop), so it goes on the way a picked and
 * cropped photo goes: into the wall post, or uploaded as the avatar; Cancel closes the screen.
 */
public class GraffitiActivity extends BaseFragmentActivity {

    private GraffitiView mGraffitiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graffiti);
        mGraffitiView = (GraffitiView) findViewById(R.id.graffiti_view);

        findViewById(R.id.btn_graffiti_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null file leaves the result unset, so the caller gets RESULT_CANCELED, the
                // same as Cancel.
                File file = saveGraffiti();
                if (file != null) {
                    setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)));
                }
                finish();
            }
        });

        findViewById(R.id.btn_graffiti_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the written file, or null when there is nothing to save or writing fails.
     */
    private File saveGraffiti() {
        Bitmap bitmap = mGraffitiView.getBitmap();
        if (bitmap == null) {
            return null;
        }
        try {
            // Same name on every save, so each save overwrites the previous graffiti in the cache.
            File file = new File(getCacheDir(), "graffiti.jpg");
            OutputStream out = new FileOutputStream(file);
            // JPEG has no alpha; the drawing is on a white background, so nothing turns black.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
            Logging.error("error saving graffiti");
            return null;
        }
    }
}
