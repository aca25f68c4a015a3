/*
 * Base ResultListener that sends every failure to the one abstract handleError; success and
 * completion do nothing unless a subclass overrides them.
 */
package com.valletro.android;

import com.valletro.net.Request;
import com.valletro.net.ResultListener;

public abstract class CallbackAdapter implements ResultListener
{
    public abstract void handleError(final Exception exception);

    @Override
    public void onSuccess(final Request request, final Object data)
    {
    }

    @Override
    public void onData(final Object data)
    {
        // Any onData call counts as a failure unless a subclass overrides this method.
        handleError(new Exception("Operation Fail"));
    }

    @Override
    public final void onError(final Exception e)
    {
        handleError(e);
    }

    @Override
    public void onComplete()
    {
    }
}
