package kik.ghost.chat.listener;

/**
 * Hears the new state of the smiley faces setting.
 */
public interface SmileyListener
{
    void setEnabled(boolean enabled);
}
