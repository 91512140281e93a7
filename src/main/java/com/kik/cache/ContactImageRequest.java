package com.kik.cache;

import kik.core.model.Contact;

public class ContactImageRequest extends ImageRequest
{

    private ContactImageRequest(String url, Listener listener, ErrorListener errorListener, boolean grayscale)
    {
        super(url, listener, errorListener, grayscale);
    }

    /**
     * A request for the contact's picture, or null when there is no contact or no picture url.
     */
    public static ContactImageRequest create(Contact contact, Listener listener, ErrorListener errorListener, boolean grayscale, int i, boolean flag, boolean flag1)
    {
        if(contact == null || contact.getProfilePicUrl() == null)
        {
            return null;
        }
        return new ContactImageRequest(contact.getProfilePicUrl(), listener, errorListener, grayscale);
    }
}
