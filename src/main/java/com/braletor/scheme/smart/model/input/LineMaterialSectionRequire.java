/*
 * Holds a cutting request: a table of target sections and a table of raw material specs. It can
 * check that both are present and complete, and convert to and from JSON with Gson.
 */
package com.braletor.scheme.smart.model.input;

import com.google.gson.Gson;
import com.braletor.framework.core.exception.standard.CustomException;
import com.braletor.framework.util.asserts.AssertUtil;

import java.util.function.Function;

/**
 * 描述: 原材要求与截取要求
 **/
public class LineMaterialSectionRequire {

    private LineSectionItemTable targetSectionTable;

    private LineMaterialSpecTable materialSpecTable;

    /**
     * The two null checks come first because the delegated validateComplete calls dereference the
     * tables; each table then checks its own contents with the same exception supplier.
     */
    public void validateComplete(Function<String, CustomException> exceptionSupplier) {
        AssertUtil.assertNormal(materialSpecTable != null, exceptionSupplier, "materialSpecTable不能为空");
        AssertUtil.assertNormal(targetSectionTable != null, exceptionSupplier, "targetSectionTable不能为空");
        targetSectionTable.validateComplete(exceptionSupplier);
        materialSpecTable.validateComplete(exceptionSupplier);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * The input string goes through assertMethodRequire before Gson parses it; fields missing from
     * the JSON stay null, so validateComplete is where they get caught.
     */
    public static LineMaterialSectionRequire fromJson(String jsonString) {
        AssertUtil.assertMethodRequire(jsonString, "jsonString");
        return new Gson().fromJson(jsonString, LineMaterialSectionRequire.class);
    }

    public LineSectionItemTable getTargetSectionTable() {
        return targetSectionTable;
    }

    public void setTargetSectionTable(LineSectionItemTable targetSectionTable) {
        this.targetSectionTable = targetSectionTable;
    }

    public LineMaterialSpecTable getMaterialSpecTable() {
        return materialSpecTable;
    }

    public void setMaterialSpecTable(LineMaterialSpecTable materialSpecTable) {
        this.materialSpecTable = materialSpecTable;
    }
}
