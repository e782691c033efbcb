/*
 * Unchecked exception for an unreasonable request, whose message starts with the bracketed status
 * name.
 */
package com.braletor.framework.core.exception;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.core.status.Status;

/**
 * 描述: 请求不合理, 消息以状态开头
 **/
public class BadReqException extends CustomException {

    public BadReqException(Status.BadReq status, String format, Object... args) {
        // The caller's text is formatted first and then inserted through %s. For example, status
        // illParam, format "age=%d" and -1 give "[illParam] age=-1", and any % in the result is
        // not read again.
        super("[%s] %s", status, String.format(format, args));
    }
}
