/*
 * Activity with no screen that does its whole job in onCreate and finishes at once. It decodes the
 * picture, cuts the centred square, compresses it to the output uri and reports the output uri as
 * its result, or leaves the result cancelled.
 */
package kik.ghost.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the image at the intent's data uri to its largest centred square and writes it as JPEG
 * to the uri in the "output" extra.
 */
public class KikCropActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Cancelled is set first, so any failure, including a picture that won't decode, leaves
        // that result.
        setResult(RESULT_CANCELED);
        try
        {
            InputStream input = getContentResolver().openInputStream(getIntent().getData());
            Bitmap image = BitmapFactory.decodeStream(input);
            input.close();
            if(image != null)
            {
                int side = Math.min(image.getWidth(), image.getHeight());
                // Example: a 300x100 picture gives side 100 and left offset (300 - 100) / 2 = 100,
                // so columns 100 to 199 are kept.
                Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2, (image.getHeight() - side) / 2, side, side);
                OutputStream stream = getContentResolver().openOutputStream(output);
                // JPEG at quality 90 of 100.
                square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();
                setResult(RESULT_OK, new Intent().setData(output));
            }
        }
        catch(IOException exception)
        {
            // Only IOException is caught here; the activity still finishes with the cancelled
            // result.
            exception.printStackTrace();
        }
        finish();
    }
}
