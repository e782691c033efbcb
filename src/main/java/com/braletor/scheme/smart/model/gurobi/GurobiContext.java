package com.braletor.scheme.smart.model.gurobi;

import gurobi.GRBConstr;
import gurobi.GRBModel;
import gurobi.GRBVar;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Wraps a GRBModel and hands out short sequential names, "x0", "x1"... for variables and "c0",
 * "c1"... for constraints. Each short name is mapped to its readable description in insertion
 * order.
 */
public class GurobiContext {
    private final GRBModel gurobiModel;

    private final Map<String, String> variableNames;
    private final Map<String, String> constraintNames;


    public GurobiContext(GRBModel gurobiModel) {
        this.gurobiModel = gurobiModel;
        this.variableNames = new LinkedHashMap<>();
        this.constraintNames = new LinkedHashMap<>();
    }

    public GRBVar modelForAddVariable(String name,
                                      BiFunction<GRBModel, String, GRBVar> variableAdder) {
        // The next index is the current map size, so the names only stay unique while entries are
        // never removed.
        int variableID = variableNames.size();
        String variableIDText = "x" + variableID;
        // The mapping is recorded before the adder runs, so an adder that throws still uses up its
        // index.
        variableNames.put(variableIDText, name);
        return variableAdder.apply(this.gurobiModel, variableIDText);
    }

    public GRBConstr modelForConstraint(String name,
                                        BiFunction<GRBModel, String, GRBConstr> constraintAdder) {
        int constraintID = constraintNames.size();
        String constraintIDText = "c" + constraintID;
        constraintNames.put(constraintIDText, name);
        return constraintAdder.apply(this.gurobiModel, constraintIDText);
    }

    public GRBModel getGurobiModel() {
        return gurobiModel;
    }
}
