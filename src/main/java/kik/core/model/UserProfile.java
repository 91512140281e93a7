/*
 * The user's own profile, holding only a picture url that may be null.
 */
package kik.core.model;

public class UserProfile
{
    private final String profilePicUrl;

    public UserProfile(String profilePicUrl)
    {
        this.profilePicUrl = profilePicUrl;
    }

    public String getProfilePicUrl()
    {
        return profilePicUrl;
    }
}
