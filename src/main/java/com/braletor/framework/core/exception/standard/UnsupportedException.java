/*
 * Unchecked exception for a feature not yet supported; the message passes through %s, so it is
 * kept verbatim.
 */
package com.braletor.framework.core.exception.standard;

/**
 * 描述: 暂不支持的功能
 **/
public class UnsupportedException extends CustomException {

    public UnsupportedException(String message) {
        super("%s", message);
    }
}
