/*
 * Groups the status enums that exceptions print in brackets; an enum constant prints as its name,
 * such as illParam.
 */
package com.braletor.framework.core.status;

/**
 * 描述: 异常所属的状态分类
 **/
public interface Status {

    /**
     * 请求不合理
     */
    enum BadReq implements Status {
        illParam
    }

    /**
     * 逻辑错误
     */
    enum Logic implements Status {
        def
    }
}
