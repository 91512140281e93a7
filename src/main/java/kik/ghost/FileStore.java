/*
 * Writes byte arrays to named files in the app's files folder, replacing any file of the same
 * name.
 */
package kik.ghost;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps files under the app's files folder.
 */
public class FileStore
{
    private final Context context;

    public FileStore(Context context)
    {
        this.context = context;
    }

    public File storeFile(String name, byte[] data, boolean flag, boolean flag1, boolean flag2) throws IOException
    {
        // The name is taken as a path relative to the files folder.
        File file = new File(context.getFilesDir(), name);
        FileOutputStream stream = new FileOutputStream(file);
        try
        {
            stream.write(data);
        }
        finally
        {
            // Closed in finally so a failed write still frees the stream; the IOException still
            // reaches the caller.
            stream.close();
        }
        return file;
    }
}
