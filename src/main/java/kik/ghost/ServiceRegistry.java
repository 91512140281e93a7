package kik.ghost;

import android.content.Context;

/**
 * The app's services. The application makes the one registry when it starts.
 */
public class ServiceRegistry
{
    private static ServiceRegistry instance;
    private final FileStore fileStore;

    public ServiceRegistry(Context context)
    {
        fileStore = new FileStore(context);
        instance = this;
    }

    public static ServiceRegistry getInstance()
    {
        return instance;
    }

    public FileStore getFileStore()
    {
        return fileStore;
    }
}
