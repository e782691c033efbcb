package com.braletor.scheme.smart.model.input;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LineSectionItemTableTest {

    @Test
    void removeOtherSumsEachLengthWhole() {
        LineSectionItemTable cut = LineSectionItemTable.createFromLine("1200,8,950,4");
        LineSectionItemTable required = LineSectionItemTable.createFromLines("1200,5,950,3", "1200,3");

        LineSectionItemTable exceed = cut.createCopyByRemoveOther(required);

        assertEquals(1, exceed.itemSize());
        assertEquals(950, exceed.getItems().get(0).getLength());
        assertEquals(1, exceed.getItems().get(0).getAmount());
    }
}
