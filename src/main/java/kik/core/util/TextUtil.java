package kik.core.util;

public class TextUtil
{

    /**
     * The text with white space trimmed from both ends.
     */
    public static String normalize(String text)
    {
        return text.trim();
    }
}
