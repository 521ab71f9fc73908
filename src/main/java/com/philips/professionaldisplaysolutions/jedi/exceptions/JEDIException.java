/*
 * Single checked exception shared by the JEDI interfaces, pairing a human-readable message with an
 * ExceptionReason category that callers can switch on.
 */
package com.philips.professionaldisplaysolutions.jedi.exceptions;

/**
 * This Exception class is used to propagate errors.
 * Each Jedi Interface throws it for variety of different reasons.
 */
public class JEDIException extends Exception {

    /**
     * Always overwritten by the constructor, so it holds whatever the thrower passed, including
     * null.
     */
    private ExceptionReason exceptionReason = null;

    public JEDIException(String message , ExceptionReason exceptionReason) {
        super(message);
        this.exceptionReason = exceptionReason;
    }

    public ExceptionReason getExceptionReason() {
        return exceptionReason;
    }

    /**
     * Categories only; declaration order fixes each constant's ordinal.
     */
    public enum ExceptionReason {
        // Value passed to function not in expected range of values
        OUT_OF_RANGE,
        // Value passed  expected to be a key from value in HashMap or Key from enum Value
        ARGUMENT_MISMATCH,
        // Arguments passed to function cannot be null
        NULL_ARGUMENT,
        // Feature currently not available, can try again after some time
        FEATURE_CURRENTLY_NOT_AVAILABLE,
        // Feature cannot be changed by PD
        FEATURE_NOT_CHANGEABLE,
        // Feature not supported, can retry has no effect
        FEATURE_NOT_SUPPORTED,
        // Client not registered with JEDIFactory to access interface
        CLIENT_NOT_REGISTERED,
    }
}
