/*
 * Pairs one Gurobi integer variable with a material spec and a section scheme.
 * createSectionFullSchemeVars builds one for each scheme that the target section table finds for
 * each spec's length. Constructing an instance creates its variable in the shared GurobiContext.
 * After the model is optimized, getResultVarValue reads the rounded value and
 * mapperOutputSectionScheme turns it into an output row.
 */
package com.braletor.scheme.smart.model.gurobi;

import com.braletor.framework.core.code.standard.style01.flag.CodeStandardVariableDeclareWord;
import com.braletor.framework.core.code.standard.style01.flag.VariableDeclareWord;
import com.braletor.scheme.smart.model.input.LineMaterialSectionRequire;
import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineMaterialSpec;
import com.braletor.scheme.smart.model.output.LineOutputMaterialSectionScheme;

import gurobi.GRB;
import gurobi.GRBVar;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;

public class LineMaterialSectionSchemeVar {
    private final GurobiContext gurobiContext;
    private final GRBVar varValue;
    private final LineMaterialSectionScheme sectionScheme;
    private final LineMaterialSpec materialSpec;


    public static List<LineMaterialSectionSchemeVar> createSectionFullSchemeVars(
            GurobiContext gurobiContext, LineMaterialSectionRequire require) {
        // Example: specs A and B, where A's length admits 3 schemes and B's admits 2, yield 5
        // instances, each bounded by its own spec's stock amount. The list is then ordered only by
        // the scheme comparator, so entries of different specs can interleave.
        return require.getMaterialSpecTable().getSpecs().stream().flatMap(spec -> {
                    List<LineMaterialSectionScheme> possibleSchemeList = require.getTargetSectionTable()
                            .findPossibleFullAssignSchemeList(spec.getLength());
                    return possibleSchemeList.stream()
                            .map(possibleScheme -> new LineMaterialSectionSchemeVar(
                                    gurobiContext, possibleScheme, spec, spec.getStockAmount()));
                }).sorted(LineMaterialSectionSchemeVar.sorterBySchemeMaxUsed())
                .collect(Collectors.toList());
    }

    /**
     * Per-unit cost of this pairing's spec, taken straight from materialSpec.oneItemCostPrice.
     */
    @CodeStandardVariableDeclareWord(
            words = {
                    @VariableDeclareWord(word = "cost", comment = "消费/消耗"),
                    @VariableDeclareWord(word = "price", comment = "价格"),
                    @VariableDeclareWord(word = "costPrice", comment = "成本"),
                    @VariableDeclareWord(word = "per", comment = "每...")
            }
    )
    public double costPricePerMaterial() {
        return materialSpec.oneItemCostPrice();
    }

    /**
     * Orders by section scheme only, using LineMaterialSectionScheme.sorterByMaxUsed; sorted on an
     * ordered stream is stable, so ties keep the order in which they were created.
     */
    public static Comparator<LineMaterialSectionSchemeVar> sorterBySchemeMaxUsed() {
        return Comparator.comparing(LineMaterialSectionSchemeVar::getSectionScheme,
                LineMaterialSectionScheme.sorterByMaxUsed());
    }

    public boolean matchSchemeTargetLength(int targetLength) {
        return sectionScheme.matchTargetLength(targetLength);
    }

    public boolean matchMaterialSpec(LineMaterialSpec materialSpec) {
        return this.materialSpec.matchSameInstance(materialSpec);
    }

    /**
     * Calls getResultVarValue, so it can only run on an optimized model.
     */
    public LineOutputMaterialSectionScheme mapperOutputSectionScheme() {
        return LineOutputMaterialSectionScheme.createByFields(this.materialSpec, this.sectionScheme, getResultVarValue());
    }

    public LineMaterialSectionSchemeVar(
            GurobiContext gurobiContext,
            LineMaterialSectionScheme sectionScheme,
            LineMaterialSpec materialSpec, int maxAmount) {
        this.gurobiContext = gurobiContext;
        this.materialSpec = materialSpec;
        // The descriptive name goes only into the context's name map; Gurobi itself sees the
        // generated x-number.
        String variableName = String.format("变量 : 方案应用次数,方案:[%s]", sectionScheme.summaryString());
        // The addVar arguments are lower bound 0, upper bound maxAmount, objective coefficient
        // maxAmount and integer type, so the value ranges over 0..maxAmount. With maxAmount 5,
        // each unit adds 5 to the objective. Every construction adds a new variable, so building
        // an instance twice puts two variables in the model.
        this.varValue = this.gurobiContext.modelForAddVariable(variableName,
                (gurobiModel, name) -> gurobiModel.addVar(
                        0, maxAmount, maxAmount, GRB.INTEGER, name));
        // Assigned after the variable is created; the name above uses the parameter, not this
        // field.
        this.sectionScheme = sectionScheme;
    }

    /**
     * Reads the solved X attribute, so it only works after the model has been optimized. The value
     * is rounded, so a double such as 2.9999 within the integrality tolerance counts as 3.
     */
    public int getResultVarValue() {
        return (int) Math.round(DoubleStream.of(
                        this.gurobiContext.getGurobiModel().get(GRB.DoubleAttr.X, new GRBVar[]{varValue}, 0, 1)
                ).findFirst()
                .orElseThrow(() -> new RuntimeException("变量没有对应的值")));
    }

    /**
     * True when the rounded solution value is at least 1.
     */
    public boolean haveNotZeroVarValue() {
        return getResultVarValue() > 0;
    }



    public GRBVar getVarValue() {
        return varValue;
    }

    public LineMaterialSectionScheme getSectionScheme() {
        return sectionScheme;
    }

    public LineMaterialSpec getMaterialSpec() {
        return materialSpec;
    }
}
