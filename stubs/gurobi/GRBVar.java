// Stand-in for the gurobi solver API: a small replacement that hands the solving to OR-Tools.
package gurobi;

import com.google.ortools.linearsolver.MPVariable;

public class GRBVar {
    final MPVariable variable;

    GRBVar(MPVariable variable) {
        this.variable = variable;
    }
}
