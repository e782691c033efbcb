/*
 * Solves a cutting request with GurobiStart over two materials with limited stock. It checks that
 * the plan meets demand exactly, stays within stock, keeps the LP text, and survives JSON round
 * trips, and that a stock of zero is refused. Material lines are triples of length, stock amount
 * and a third number, as the stockAmount message in badRequireIsRejected shows. The require and
 * show helpers are shared with CplexStartTest.
 */
package com.braletor.scheme.smart.start;

import com.braletor.framework.core.exception.ServerException;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSpecTable;
import com.braletor.scheme.smart.model.input.LineSectionItemTable;
import com.braletor.scheme.smart.model.output.LineOutputComputeReport;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionScheme;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionSchemeTable;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GurobiStartTest {

    /**
     * Builds a request from a demand line of length,amount pairs and a material line of triples.
     */
    static LineMaterialSectionRequire require(String sections, String materials) {
        LineMaterialSectionRequire require = new LineMaterialSectionRequire();
        require.setTargetSectionTable(LineSectionItemTable.createFromLine(sections));
        require.setMaterialSpecTable(LineMaterialSpecTable.createFromLine(materials));
        return require;
    }

    @Test
    void twoMaterialsMeetDemandWithinStock() {
        // The 4000 bars are cheaper per length but only 2 are in stock, so 6000 bars are needed too.
        LineMaterialSectionRequire require = require("1200,5,950,7,700,4,430,9", "6000,10,1.2,4000,2,1.0");
        LineOutputComputeReport report = new GurobiStart().computeFromRequire(require);

        assertTrue(report.getSuccess());
        LineOutputMaterialSectionSchemeTable table = report.getSchemeTable();
        assertFalse(table.haveExceedSection());
        assertEquals("1200x5 950x7 700x4 430x9", show(table.getGainSectionTable()));
        // Sums repeat times per material code, giving the number of bars used for each material.
        Map<String, Integer> barsByMaterial = table.getSectionSchemes().stream().collect(Collectors.groupingBy(
                scheme -> scheme.getOriginMaterial().getUniqueCode(),
                Collectors.summingInt(LineOutputMaterialSectionScheme::getRepeatTimes)));
        // The test expects key:1 to use exactly 2 bars and key:0 at most 10, matching the stocks
        // given for the 4000 and 6000 materials.
        assertEquals(2, barsByMaterial.get("key:1"));
        assertTrue(barsByMaterial.get("key:0") <= 10);
        // The report keeps the LP text of each model; the first one must contain c0.
        assertTrue(report.getGurobiComputeReport().getLinearProgrammingLanguages().get(0).contains("c0"));
        // Round trip: toJson, then fromJson, then toJson again must give identical text, so
        // parsing loses or changes no field.
        assertEquals(report.toJson(), LineOutputComputeReport.fromJson(report.toJson()).toJson());
        assertEquals(require.toJson(), LineMaterialSectionRequire.fromJson(require.toJson()).toJson());
    }

    @Test
    void badRequireIsRejected() {
        // A stock of 0 fails validation with a ServerException naming stockAmount and the bad
        // value.
        ServerException error = assertThrows(ServerException.class,
                () -> new GurobiStart().computeFromRequire(require("1200,5", "6000,0,1.0")));
        assertEquals("需求不合理 stockAmount 必须大于0不能为:[0]", error.getMessage());
    }

    /**
     * Renders the items as LxA joined by spaces in table order, so string comparisons also check
     * the order.
     */
    static String show(LineSectionItemTable table) {
        return table.getItems().stream().map(item -> item.getLength() + "x" + item.getAmount()).collect(Collectors.joining(" "));
    }
}
