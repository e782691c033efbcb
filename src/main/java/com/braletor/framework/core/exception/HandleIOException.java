/*
 * Turns a checked IOException into an unchecked CustomException, keeping it as the cause and
 * building the message from format and args with String.format.
 */
package com.braletor.framework.core.exception;

import com.braletor.framework.core.exception.standard.CustomException;

import java.io.IOException;

/**
 * 描述: 把受检的 IOException 转为不受检的异常
 **/
public class HandleIOException extends CustomException {

    public HandleIOException(IOException cause, String format, Object... args) {
        super(cause, format, args);
    }
}
