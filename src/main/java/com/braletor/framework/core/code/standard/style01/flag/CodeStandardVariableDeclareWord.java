/*
 * Annotation listing several words used in a name, each given as a VariableDeclareWord.
 */
package com.braletor.framework.core.code.standard.style01.flag;

/**
 * 描述: 说明命名中用到的多个单词
 **/
public @interface CodeStandardVariableDeclareWord {

    VariableDeclareWord[] words();
}
