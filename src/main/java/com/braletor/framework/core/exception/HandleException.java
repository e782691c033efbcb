/*
 * Unchecked exception for processing that cannot continue; the message goes in as a %s argument,
 * so any % signs in it stay plain text rather than format codes.
 */
package com.braletor.framework.core.exception;

import com.braletor.framework.core.exception.standard.CustomException;

/**
 * 描述: 处理过程中无法继续
 **/
public class HandleException extends CustomException {

    public HandleException(String message) {
        super("%s", message);
    }
}
