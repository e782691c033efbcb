/*
 * Annotation pairing one word used in a variable name with a single comment string.
 */
package com.braletor.framework.core.code.standard.style01.flag;

/**
 * 描述: 变量命名中用到的一个单词及其含义
 **/
public @interface VariableDeclareWord {

    String word();

    String comment();
}
