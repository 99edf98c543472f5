// Stand-in for the Umeng social SDK: the error type of the old authorisation listener.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
