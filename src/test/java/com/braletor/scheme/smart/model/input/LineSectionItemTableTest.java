/*
 * Checks two copy operations on tables parsed from "length,amount" pairs. One subtracts another
 * table, summed per length; the other removes a single piece of one length.
 */
package com.braletor.scheme.smart.model.input;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LineSectionItemTableTest {

    @Test
    void removeOtherSumsEachLengthWhole() {
        LineSectionItemTable cut = LineSectionItemTable.createFromLine("1200,8,950,4");
        LineSectionItemTable required = LineSectionItemTable.createFromLines("1200,5,950,3", "1200,3");

        // Per length: 1200 gives 8 − (5 + 3) = 0 and is left out, while 950 gives 4 − 3 = 1, so
        // one entry remains.
        LineSectionItemTable exceed = cut.createCopyByRemoveOther(required);

        assertEquals(1, exceed.itemSize());
        assertEquals(950, exceed.getItems().get(0).getLength());
        assertEquals(1, exceed.getItems().get(0).getAmount());
    }

    @Test
    void removeOnePieceKeepsOtherEntriesOfThatLength() {
        // (700,2) and (700,3) stay separate entries; one 700 is taken from the first.
        LineSectionItemTable split = LineSectionItemTable.createFromLines("700,2,950,1", "700,3");
        // There are 2 + 1 + 3 = 6 pieces before and 5 after one 700 is taken.
        assertEquals(5, split.createCopyByRemoveOneSectionLength(700).totalAmountSize());

        LineSectionItemTable single = LineSectionItemTable.createFromLines("700,1", "700,3");
        // Here the first entry holds its only piece, so 4 pieces become 3 and the (700,3) entry
        // stays.
        assertEquals(3, single.createCopyByRemoveOneSectionLength(700).totalAmountSize());
    }
}
