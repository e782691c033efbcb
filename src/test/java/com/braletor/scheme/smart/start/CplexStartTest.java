/*
 * Solves demand tables with CplexStart against the single material line "6000,20,1". It checks
 * that the plan covers the demand exactly with no extra pieces and uses the fewest bars, and that
 * two material lines are refused. The require and show helpers come from GurobiStartTest.
 */
package com.braletor.scheme.smart.start;

import com.braletor.framework.core.exception.standard.UnsupportedException;
import com.braletor.scheme.smart.model.output.LineOutputComputeReport;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionSchemeTable;

import org.junit.jupiter.api.Test;

import static com.braletor.scheme.smart.start.GurobiStartTest.require;
import static com.braletor.scheme.smart.start.GurobiStartTest.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CplexStartTest {

    /**
     * Every plan must succeed and leave no exceeding section before its table is checked.
     */
    static LineOutputMaterialSectionSchemeTable plan(String sections) {
        LineOutputComputeReport report = new CplexStart().computeFromRequireHaveException(require(sections, "6000,20,1"));
        assertTrue(report.getSuccess());
        assertFalse(report.getSchemeTable().haveExceedSection());
        return report.getSchemeTable();
    }

    @Test
    void columnGenerationUsesTheLeastBars() {
        // Total demanded length is 6000 + 6650 + 2800 + 3870 = 19320, which is more than three
        // 6000 bars can hold, so 4 is the least possible count.
        LineOutputMaterialSectionSchemeTable table = plan("1200,5,950,7,700,4,430,9");
        assertEquals("1200x5 950x7 700x4 430x9", show(table.getGainSectionTable()));
        assertEquals(4, table.getTotalCostAmount());
    }

    @Test
    void optimalStartingPatternsNeedNoPricing() {
        // Three 2000 pieces fill one 6000 bar exactly, so one bar is expected.
        LineOutputMaterialSectionSchemeTable table = plan("2000,3");
        assertEquals("2000x3", show(table.getGainSectionTable()));
        assertEquals(1, table.getTotalCostAmount());
    }

    @Test
    void twoMaterialsAreRejected() {
        // Two material lines, 6000 and 4000, are refused with an exact message, since CplexStart
        // handles only one material.
        UnsupportedException error = assertThrows(UnsupportedException.class,
                () -> new CplexStart().computeFromRequireHaveException(require("1200,5", "6000,3,1,4000,3,1")));
        assertEquals("暂时只支持一种材料", error.getMessage());
    }
}
