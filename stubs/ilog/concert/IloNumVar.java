// Stand-in for the CPLEX Concert API: a small replacement that hands the solving to OR-Tools.
package ilog.concert;

import com.google.ortools.linearsolver.MPVariable;

public class IloNumVar {
    private final MPVariable variable;

    public IloNumVar(MPVariable variable) {
        this.variable = variable;
    }

    public MPVariable getVariable() {
        return variable;
    }
}
