/*
 * Wraps one LineSectionItemTable as a mutable bean with a getter and setter and no further logic.
 */
package com.braletor.scheme.smart.model.output;

import com.braletor.scheme.smart.model.input.LineSectionItemTable;

public class LineOutputSpecTable {
    private LineSectionItemTable itemTable;

    public LineSectionItemTable getItemTable() {
        return itemTable;
    }

    public void setItemTable(LineSectionItemTable itemTable) {
        this.itemTable = itemTable;
    }
}
