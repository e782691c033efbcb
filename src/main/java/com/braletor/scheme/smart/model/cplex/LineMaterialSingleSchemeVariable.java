/*
 * Immutable bundle for a CPLEX model: the solver, a numeric repeat variable and a range tied to
 * it, plus the section scheme and material spec the variable belongs to. The constructor only
 * stores what it is given, so the variable and range must already exist in the IloCplex context,
 * and nothing here adds to or solves the model.
 */
package com.braletor.scheme.smart.model.cplex;

import com.braletor.scheme.smart.model.input.LineMaterialSectionScheme;
import com.braletor.scheme.smart.model.input.LineMaterialSpec;

import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;

public class LineMaterialSingleSchemeVariable {
    private final IloCplex context;
    private final IloRange repeatVariableRange;
    private final IloNumVar repeatVariable;
    private final LineMaterialSectionScheme sectionScheme;
    private final LineMaterialSpec materialSpec;

    /**
     * Argument order differs from field order: the variable comes before its range.
     */
    public LineMaterialSingleSchemeVariable(IloCplex context, IloNumVar repeatVariable,
                                            IloRange repeatVariableRange, LineMaterialSectionScheme sectionScheme,
                                            LineMaterialSpec materialSpec) {
        this.repeatVariable = repeatVariable;
        this.context = context;
        this.sectionScheme = sectionScheme;
        this.materialSpec = materialSpec;
        this.repeatVariableRange = repeatVariableRange;
    }

    public IloCplex getContext() {
        return context;
    }

    public LineMaterialSectionScheme getSectionScheme() {
        return sectionScheme;
    }

    public LineMaterialSpec getMaterialSpec() {
        return materialSpec;
    }

    public IloNumVar getRepeatVariable() {
        return repeatVariable;
    }

    public IloRange getRepeatVariableRange() {
        return repeatVariableRange;
    }
}
