/*
 * Unchecked exception for failed service handling; its message is the format filled with args by
 * String.format.
 */
package com.braletor.framework.core.exception;

import com.braletor.framework.core.exception.standard.CustomException;

/**
 * 描述: 服务处理失败
 **/
public class ServerException extends CustomException {

    public ServerException(String format, Object... args) {
        super(format, args);
    }
}
