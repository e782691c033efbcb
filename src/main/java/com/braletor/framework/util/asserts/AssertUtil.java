/*
 * Static guards that do nothing when the condition holds and otherwise throw a CustomException
 * subtype. They throw BadReqException for bad requests, LogicException for a null method parameter
 * or a broken invariant, UnsupportedException for missing support, and whatever the supplied
 * function builds in assertNormal.
 */
package com.braletor.framework.util.asserts;

import com.braletor.framework.core.exception.BadReqException;
import com.braletor.framework.core.exception.LogicException;
import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.core.exception.standard.UnsupportedException;
import com.braletor.framework.core.status.Status;

import java.util.function.Function;

/**
 * 描述: 条件不成立时抛出对应的异常
 **/
public class AssertUtil {

    public static void assertNoBadReq(boolean condition, Status.BadReq status, String message) {
        if (!condition) {
            // Passing the message as a %s argument keeps any % in it from being read as a format
            // code.
            throw new BadReqException(status, "%s", message);
        }
    }

    public static void assertMethodRequire(Object param, String paramName) {
        if (param == null) {
            throw new LogicException("方法参数:[%s]不能为空", paramName);
        }
    }

    public static void assertNormal(boolean condition, Function<String, CustomException> exceptionSupplier,
                                    String format, Object... args) {
        if (!condition) {
            // The message is formatted before the function is called, so format "size=%d" with 0
            // hands it "size=0"; String.format runs only when the condition fails.
            throw exceptionSupplier.apply(String.format(format, args));
        }
    }

    public static void assertSupport(boolean condition, String message) {
        if (!condition) {
            throw new UnsupportedException(message);
        }
    }

    public static void assertNotFatalBug(boolean condition, String message) {
        if (!condition) {
            throw new LogicException(Status.Logic.def, message);
        }
    }
}
