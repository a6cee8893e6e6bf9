/**
 * Stand-in for the Tencent MTA analytics SDK (com.tencent.stat, not served by any registry):
 * the error thrown when the analytics service can't start.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
