/*
 * Base of the custom exceptions: it extends RuntimeException, so no throws clause is needed, and
 * each constructor builds the message with String.format, one also keeping a cause. A format that
 * needs more arguments than it is given makes String.format throw an IllegalFormatException here,
 * before the exception exists.
 */
package com.braletor.framework.core.exception.standard;

/**
 * 描述: 所有自定义异常的基类, 不需要 throws 声明
 **/
public class CustomException extends RuntimeException {

    public CustomException(String format, Object... args) {
        super(String.format(format, args));
    }

    public CustomException(Throwable cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }
}
