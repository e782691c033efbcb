/*
 * Unchecked exception for contradictions in program logic. Its message is either formatted from
 * format and args, or written as a bracketed Logic status followed by the text, such as "[def]
 * text".
 */
package com.braletor.framework.core.exception;

import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.core.status.Status;

/**
 * 描述: 程序逻辑出现矛盾
 **/
public class LogicException extends CustomException {

    public LogicException(String format, Object... args) {
        super(format, args);
    }

    public LogicException(Status.Logic status, String message) {
        super("[%s] %s", status, message);
    }
}
