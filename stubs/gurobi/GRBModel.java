// Stand-in for the gurobi solver API: a small replacement that hands the solving to OR-Tools.
package gurobi;

import com.google.gson.Gson;
import com.google.ortools.linearsolver.MPConstraint;
import com.google.ortools.linearsolver.MPObjective;
import com.google.ortools.linearsolver.MPSolver;
import com.google.ortools.linearsolver.MPVariable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A mixed integer program, solved by OR-Tools' SCIP.
 */
public class GRBModel {
    private final MPSolver solver;
    private final List<GRBVar> variables = new ArrayList<>();
    private MPSolver.ResultStatus resultStatus;

    public GRBModel(GRBEnv env) {
        // env is ignored; no parameters reach the solver.
        this.solver = MPSolver.createSolver("SCIP");
    }

    public GRBVar addVar(double lb, double ub, double obj, char type, String name) {
        GRBVar variable = new GRBVar(solver.makeVar(lb, ub, type == GRB.INTEGER, name));
        solver.objective().setCoefficient(variable.variable, obj);
        variables.add(variable);
        return variable;
    }

    public GRBConstr addConstr(GRBLinExpr expr, char sense, double rhs, String name) {
        double lb = sense == GRB.LESS_EQUAL ? -MPSolver.infinity() : rhs;
        double ub = sense == GRB.GREATER_EQUAL ? MPSolver.infinity() : rhs;
        MPConstraint constraint = solver.makeConstraint(lb, ub, name);
        expr.terms.forEach((variable, coefficient) -> constraint.setCoefficient(variable.variable, coefficient));
        return new GRBConstr(constraint);
    }

    /**
     * Replaces the whole objective, including the coefficients given to addVar.
     */
    public void setObjective(GRBLinExpr expr, int sense) {
        MPObjective objective = solver.objective();
        objective.clear();
        expr.terms.forEach((variable, coefficient) -> objective.setCoefficient(variable.variable, coefficient));
        objective.setOptimizationDirection(sense != GRB.MINIMIZE);
    }

    /**
     * Writes the model as LP text to the given file.
     */
    public void write(String path) {
        try {
            // Always LP text; gurobi picks the format from the file suffix.
            Files.writeString(Path.of(path), solver.exportModelAsLpFormat(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new GRBException("写入模型失败: " + path, e);
        }
    }

    public void optimize() {
        resultStatus = solver.solve();
    }

    /**
     * The solution as JSON: "SolutionInfo" (Status 2 when optimal, Runtime in seconds, Work as
     * the simplex iterations) and "Vars" with every variable's name and whole-number value.
     */
    public String getJSONSolution() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("Status", statusCode());
        info.put("Runtime", solver.wallTime() / 1000.0);
        info.put("Work", (double) solver.iterations());
        List<Map<String, Object>> vars = new ArrayList<>();
        for (GRBVar variable : variables) {
            Map<String, Object> var = new LinkedHashMap<>();
            var.put("VarName", variable.variable.name());
            var.put("X", Math.round(variable.variable.solutionValue()));
            vars.add(var);
        }
        Map<String, Object> solution = new LinkedHashMap<>();
        solution.put("SolutionInfo", info);
        solution.put("Vars", vars);
        return new Gson().toJson(solution);
    }

    private int statusCode() {
        switch (resultStatus) {
            case OPTIMAL:
                return 2;
            case INFEASIBLE:
                return 3;
            case UNBOUNDED:
                return 5;
            default:
                // Other outcomes, even feasible ones, give 1, gurobi's code for loaded and
                // unsolved.
                return 1;
        }
    }

    /**
     * Values of the given attribute for vars[start] to vars[start + len - 1].
     */
    public double[] get(GRB.DoubleAttr attr, GRBVar[] vars, int start, int len) {
        double[] values = new double[len];
        for (int index = 0; index < len; index++) {
            // attr is ignored; every attribute yields the solution value.
            MPVariable variable = vars[start + index].variable;
            values[index] = variable.solutionValue();
        }
        return values;
    }

    public void dispose() {
        solver.delete();
    }
}
