/*
 * An immutable contact: a picture url that may be null, and whether it is in the roster and
 * whether it is blocked.
 */
package kik.core.model;

public class Contact
{
    private final String profilePicUrl;
    private final boolean inRoster;
    private final boolean blocked;

    public Contact(String profilePicUrl, boolean inRoster, boolean blocked)
    {
        this.profilePicUrl = profilePicUrl;
        this.inRoster = inRoster;
        this.blocked = blocked;
    }

    public String getProfilePicUrl()
    {
        return profilePicUrl;
    }

    public boolean isInRoster()
    {
        return inRoster;
    }

    public boolean isBlocked()
    {
        return blocked;
    }
}
