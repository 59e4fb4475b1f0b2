package com.rentavan.charts;

/**
 * <p>An exception thrown when an invalid trial evaluation key is provided.
 */
public class InvalidTrialKeyException extends RuntimeException {

    /**
     * A fixed id keeps the serialized form stable while the class is unchanged.
     */
    private static final long serialVersionUID = 719012470763331403L;

    /**
     * Create the exception with the given message.
     *
     * @param   message The error message to be displayed.
     */
    public InvalidTrialKeyException(String message) {
        // Unchecked, so callers are not forced to catch it.
        super(message);
    }

}
