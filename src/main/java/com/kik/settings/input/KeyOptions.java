/*
 * Holds an enum of what the enter key does, whose only value is sending.
 */
package com.kik.settings.input;

public class KeyOptions
{

    public enum EnterKeyAction
    {
        ENTER_KEY_SEND
    }
}
