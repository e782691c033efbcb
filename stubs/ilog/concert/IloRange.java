// Stand-in for the CPLEX Concert API: a small replacement that hands the solving to OR-Tools.
package ilog.concert;

import com.google.ortools.linearsolver.MPConstraint;

public class IloRange {
    private final MPConstraint constraint;

    public IloRange(MPConstraint constraint) {
        this.constraint = constraint;
    }

    public MPConstraint getConstraint() {
        return constraint;
    }
}
