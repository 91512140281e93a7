package kik.ghost.util;

import com.kik.cache.ImageRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A member picture request's own error listener; it logs the failure.
 */
public class MemberImageErrorListener implements ImageRequest.ErrorListener
{
    private static final Logger log = LoggerFactory.getLogger("AndroidImageUtils");

    @Override
    public void onErrorResponse(Exception error)
    {
        log.warn("Member image failed to load", error);
    }
}
