package com.a.a;

/**
 * Stand-in for the crash-reporting SDK's "log this exception" call, which no registry serves.
 * It only prints the throwable's stack trace to the log.
 */
public class d
{

    public static void a(Throwable throwable)
    {
        throwable.printStackTrace();
    }
}
