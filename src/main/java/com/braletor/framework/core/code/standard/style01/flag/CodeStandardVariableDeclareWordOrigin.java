package com.braletor.framework.core.code.standard.style01.flag;

/**
 * 描述: 标记该变量是原始值, 不随计算改变
 **/
public @interface CodeStandardVariableDeclareWordOrigin {
}
