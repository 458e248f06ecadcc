/*
 * Wraps an IabResult in a checked exception whose message is taken from that result. The other
 * constructors build the result from a response code and message, or add a null cause, and all of
 * them end in the (result, cause) constructor.
 */
package com.syvinor.marathinatak.util;

import unnamed.IabResult;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
@SuppressWarnings("serial")
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        // Passes a null cause, so getCause() returns null for exceptions built this way.
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // r must be non-null, because its message is read here before the field is assigned.
        super(r.getMessage(), cause);
        this.mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
