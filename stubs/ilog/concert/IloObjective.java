// Stand-in for the CPLEX Concert API: a small replacement that hands the solving to OR-Tools.
package ilog.concert;

import com.google.ortools.linearsolver.MPObjective;

/**
 * The model's objective, always minimised.
 */
public class IloObjective {
    private final MPObjective objective;

    public IloObjective(MPObjective objective) {
        this.objective = objective;
        objective.setMinimization();
    }

    public void setExpr(IloLinearNumExpr expr) {
        objective.clear();
        objective.setMinimization();
        objective.setOffset(expr.getConstant());
        expr.getTerms().forEach((variable, coefficient) -> objective.setCoefficient(variable.getVariable(), coefficient));
    }

    public MPObjective getObjective() {
        return objective;
    }
}
