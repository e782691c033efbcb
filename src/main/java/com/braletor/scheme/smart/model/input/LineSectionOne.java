/*
 * Holds one piece of a section, its length and its index among that section's pieces, as produced
 * by showSectionOneStream.
 */
package com.braletor.scheme.smart.model.input;

public class LineSectionOne {

    private final Integer length;

    private final Integer index;

    public LineSectionOne(Integer length, Integer index) {
        this.length = length;
        this.index = index;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getIndex() {
        return index;
    }
}
