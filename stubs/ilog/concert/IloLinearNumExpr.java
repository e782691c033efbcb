// Stand-in for the CPLEX Concert API: a small replacement that hands the solving to OR-Tools.
package ilog.concert;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A constant plus a sum of coefficient times variable; terms on the same variable add up.
 */
public class IloLinearNumExpr {
    private final double constant;
    private final Map<IloNumVar, Double> terms = new LinkedHashMap<>();

    public IloLinearNumExpr(double constant) {
        this.constant = constant;
    }

    public void addTerm(double coefficient, IloNumVar variable) {
        terms.merge(variable, coefficient, Double::sum);
    }

    public double getConstant() {
        return constant;
    }

    public Map<IloNumVar, Double> getTerms() {
        return terms;
    }
}
