/*
 * Copies an input stream into a fresh temporary file in the app's cache folder.
 */
package kik.ghost;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KikFileProvider
{

    /**
     * Copies the stream into a new file in the app's cache folder and closes it. Null when the
     * copy fails.
     */
    public static File createFileFromStream(Context context, InputStream input)
    {
        try
        {
            // createTempFile picks a unique name starting with "shared" and, with a null suffix,
            // ending in ".tmp", so copies never overwrite each other.
            File file = File.createTempFile("shared", null, context.getCacheDir());
            FileOutputStream output = new FileOutputStream(file);
            try
            {
                byte[] buffer = new byte[8192];
                int read;
                while((read = input.read(buffer)) != -1)
                {
                    output.write(buffer, 0, read);
                }
            }
            finally
            {
                // Both streams are closed here, so the caller's stream ends up closed even when
                // the copy fails.
                output.close();
                input.close();
            }
            return file;
        }
        catch(IOException exception)
        {
            // Failure is reported as null rather than thrown, and a partly written file stays in
            // the cache folder.
            exception.printStackTrace();
            return null;
        }
    }
}
