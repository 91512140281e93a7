package com.kik.cache;

import kik.core.model.UserProfile;

public class ProfileImageRequest extends ImageRequest
{

    private ProfileImageRequest(String url, Listener listener, ErrorListener errorListener)
    {
        super(url, listener, errorListener, false);
    }

    /**
     * A request for the user's own picture, or null when there is no profile or no picture url.
     */
    public static ProfileImageRequest create(UserProfile profile, Listener listener, boolean flag, ErrorListener errorListener, boolean flag1, boolean flag2)
    {
        if(profile == null || profile.getProfilePicUrl() == null)
        {
            return null;
        }
        return new ProfileImageRequest(profile.getProfilePicUrl(), listener, errorListener);
    }
}
