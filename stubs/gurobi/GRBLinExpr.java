// Stand-in for the gurobi solver API: a small replacement that hands the solving to OR-Tools.
package gurobi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A linear expression; terms on the same variable add up.
 */
public class GRBLinExpr {
    final Map<GRBVar, Double> terms = new LinkedHashMap<>();

    public void addTerm(double coefficient, GRBVar variable) {
        terms.merge(variable, coefficient, Double::sum);
    }
}
