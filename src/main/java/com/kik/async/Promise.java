/*
 * Holds one outcome, either a value or an error, and hands it to every listener, whether the
 * listener was added before or after the outcome arrived. settle records the outcome under the
 * object's lock and takes out the waiting listeners. Listeners then run outside the lock, on the
 * thread that settled the promise or on the thread that added them late.
 */
package com.kik.async;

import java.util.ArrayList;

/**
 * A result that comes later: it is resolved with a value or fails with an error, once.
 */
public class Promise<T>
{

    public interface Listener<T>
    {
        void succeeded(T result);

        void failed(Throwable error);
    }

    /**
     * Filled only while done is false; settle empties it, so each listener is held at most until
     * the outcome arrives.
     */
    private final ArrayList<Listener<T>> listeners = new ArrayList<>();
    private boolean done;
    private T result;
    private Throwable error;

    public void resolve(T result)
    {
        settle(result, null);
    }

    public void fail(Throwable error)
    {
        settle(null, error);
    }

    /**
     * A listener added after the promise settled hears the outcome at once.
     */
    public void add(Listener<T> listener)
    {
        synchronized(this)
        {
            if(!done)
            {
                listeners.add(listener);
                return;
            }
        }
        notify(listener);
    }

    private void settle(T result, Throwable error)
    {
        ArrayList<Listener<T>> waiting;
        synchronized(this)
        {
            // A second resolve or fail is ignored, so the first outcome wins and no listener hears
            // twice.
            if(done)
            {
                return;
            }
            done = true;
            this.result = result;
            this.error = error;
            // The copy lets listeners run after the lock is released, so a listener that calls add
            // meets done and is notified directly.
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for(Listener<T> listener : waiting)
        {
            notify(listener);
        }
    }

    private void notify(Listener<T> listener)
    {
        // Failure is recognised only by a non-null error, so fail(null) reaches listeners as
        // success with a null result.
        if(error != null)
        {
            listener.failed(error);
        } else
        {
            listener.succeeded(result);
        }
    }
}
