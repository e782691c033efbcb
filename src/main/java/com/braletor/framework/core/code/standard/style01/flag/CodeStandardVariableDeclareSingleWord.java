/*
 * Annotation describing one word used in names: the word, its comment lines, and an optional
 * suggestion for when it is not yet applied.
 */
package com.braletor.framework.core.code.standard.style01.flag;

/**
 * 描述: 说明命名中用到的一个单词
 **/
public @interface CodeStandardVariableDeclareSingleWord {

    String word();

    String[] comment();

    /**
     * 尚未落实时的建议
     */
    String absentActiveSuggest() default "";
}
