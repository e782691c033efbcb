/*
 * Holds a Gurobi integer variable for one material spec and section scheme pair, with the same
 * construction and result rules as LineMaterialSectionSchemeVar and the variable exposed through
 * getVariable. The static factory walks every spec, asks the target section table for schemes that
 * fit the spec's length, and creates one instance per fit. Each instance registers its variable in
 * the shared GurobiContext while it is being built.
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

public class LineMaterialSectionSchemeVariable {
    private final GurobiContext gurobiContext;
    private final GRBVar variable;
    private final LineMaterialSectionScheme sectionScheme;
    private final LineMaterialSpec materialSpec;


    public static List<LineMaterialSectionSchemeVariable> createSectionFullSchemeVars(
            GurobiContext gurobiContext, LineMaterialSectionRequire require) {
        // Example: a spec whose length fits 4 schemes contributes 4 instances, each with an upper
        // bound of that spec's stock amount; a spec that fits none contributes nothing.
        return require.getMaterialSpecTable().getSpecs().stream().flatMap(spec -> {
                    List<LineMaterialSectionScheme> possibleSchemeList = require.getTargetSectionTable()
                            .findPossibleFullAssignSchemeList(spec.getLength());
                    return possibleSchemeList.stream()
                            .map(possibleScheme -> new LineMaterialSectionSchemeVariable(
                                    gurobiContext, possibleScheme, spec, spec.getStockAmount()));
                }).sorted(LineMaterialSectionSchemeVariable.sorterBySchemeMaxUsed())
                .collect(Collectors.toList());
    }

    /**
     * Returns the spec's per-unit cost unchanged from oneItemCostPrice.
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
     * Compares schemes with LineMaterialSectionScheme.sorterByMaxUsed; equal schemes stay in
     * creation order because the sort is stable on an ordered stream.
     */
    public static Comparator<LineMaterialSectionSchemeVariable> sorterBySchemeMaxUsed() {
        return Comparator.comparing(LineMaterialSectionSchemeVariable::getSectionScheme,
                LineMaterialSectionScheme.sorterByMaxUsed());
    }

    /**
     * Delegates to the scheme, so the result depends only on the scheme and not on the solved
     * value.
     */
    public boolean matchSchemeTargetLength(int targetLength) {
        return sectionScheme.matchTargetLength(targetLength);
    }

    public boolean matchMaterialSpec(LineMaterialSpec materialSpec) {
        return this.materialSpec.matchSameInstance(materialSpec);
    }

    /**
     * Reads the solved value through getResultVarValue, so it needs a model that has already been
     * optimized.
     */
    public LineOutputMaterialSectionScheme mapperOutputSectionScheme() {
        return LineOutputMaterialSectionScheme.createByFields(this.materialSpec, this.sectionScheme, getResultVarValue());
    }

    public LineMaterialSectionSchemeVariable(
            GurobiContext gurobiContext,
            LineMaterialSectionScheme sectionScheme,
            LineMaterialSpec materialSpec, int maxAmount) {
        this.gurobiContext = gurobiContext;
        this.materialSpec = materialSpec;
        // The descriptive name is stored in the context's map; the model itself receives the short
        // c-free x-number name.
        String variableName = String.format("变量 : 方案应用次数,方案:[%s]", sectionScheme.summaryString());
        // Lower bound 0, upper bound maxAmount, objective coefficient maxAmount and integer type.
        // For a stock amount of 8, the value lies in 0..8 and each unit adds 8 to the objective.
        this.variable = this.gurobiContext.modelForAddVariable(variableName,
                (gurobiModel, name) -> gurobiModel.addVar(
                        0, maxAmount, maxAmount, GRB.INTEGER, name));
        // Set after the variable exists; the name above was built from the parameter.
        this.sectionScheme = sectionScheme;
    }

    /**
     * Valid only after optimization, since it reads the X attribute. The value is rounded, so a
     * solver value like 0.9999 counts as 1 and haveNotZeroVarValue reports true.
     */
    public int getResultVarValue() {
        return (int) Math.round(DoubleStream.of(
                        this.gurobiContext.getGurobiModel().get(GRB.DoubleAttr.X, new GRBVar[]{variable}, 0, 1)
                ).findFirst()
                .orElseThrow(() -> new RuntimeException("变量没有对应的值")));
    }

    public boolean haveNotZeroVarValue() {
        return getResultVarValue() > 0;
    }



    public GRBVar getVariable() {
        return variable;
    }

    public LineMaterialSectionScheme getSectionScheme() {
        return sectionScheme;
    }

    public LineMaterialSpec getMaterialSpec() {
        return materialSpec;
    }
}
