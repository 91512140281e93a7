package kik.ghost.util;

import android.graphics.Bitmap;

import com.kik.cache.ImageRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A member picture request's own listener; it logs the delivery.
 */
public class MemberImageListener implements ImageRequest.Listener
{
    private static final Logger log = LoggerFactory.getLogger("AndroidImageUtils");

    @Override
    public void onResponse(Bitmap bitmap)
    {
        log.debug("Member image loaded");
    }
}
