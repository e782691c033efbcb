// Stand-in for the gurobi solver API: a small replacement that hands the solving to OR-Tools.
package gurobi;

import com.google.ortools.linearsolver.MPConstraint;

public class GRBConstr {
    final MPConstraint constraint;

    GRBConstr(MPConstraint constraint) {
        this.constraint = constraint;
    }
}
