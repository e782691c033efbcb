// Stand-in for the CPLEX Concert API: a small replacement that hands the solving to OR-Tools.
package ilog.cplex;

import com.google.ortools.Loader;
import com.google.ortools.linearsolver.MPConstraint;
import com.google.ortools.linearsolver.MPSolver;
import com.google.ortools.linearsolver.MPSolverParameters;
import com.google.ortools.linearsolver.MPVariable;

import ilog.concert.IloColumn;
import ilog.concert.IloConversion;
import ilog.concert.IloException;
import ilog.concert.IloLinearNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjective;
import ilog.concert.IloRange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * A model kept in OR-Tools' SCIP. While every variable is continuous a copy of it is solved by
 * GLOP, which also gives the dual values; once a variable is integer, SCIP solves it.
 * Bounds of Double.MAX_VALUE or beyond mean unbounded.
 */
public class IloCplex {

    static {
        Loader.loadNativeLibraries();
    }

    public static class UnknownObjectException extends IloException {
    }

    public enum Param {
        RootAlgorithm(MPSolverParameters.IntegerParam.LP_ALGORITHM);

        private final MPSolverParameters.IntegerParam key;

        Param(MPSolverParameters.IntegerParam key) {
            this.key = key;
        }
    }

    public enum Algorithm {
        Primal(MPSolverParameters.LpAlgorithmValues.PRIMAL);

        private final MPSolverParameters.LpAlgorithmValues value;

        Algorithm(MPSolverParameters.LpAlgorithmValues value) {
            this.value = value;
        }
    }

    private final MPSolver solver = MPSolver.createSolver("SCIP");
    private final MPSolverParameters parameters = new MPSolverParameters();
    // The solver of the last solve: this model's own, or the linear copy.
    private MPSolver solved = solver;
    private boolean haveIntegerVariable = false;

    private static double bound(double value) {
        if (value >= Double.MAX_VALUE) {
            return MPSolver.infinity();
        }
        return value <= -Double.MAX_VALUE ? -MPSolver.infinity() : value;
    }

    public IloObjective addMinimize() {
        return new IloObjective(solver.objective());
    }

    public IloRange addRange(double lb, double ub) {
        return new IloRange(solver.makeConstraint(bound(lb), bound(ub)));
    }

    public IloRange addRange(double lb, IloLinearNumExpr expr, double ub) {
        MPConstraint constraint = solver.makeConstraint(bound(lb - expr.getConstant()), bound(ub - expr.getConstant()));
        expr.getTerms().forEach((variable, coefficient) -> constraint.setCoefficient(variable.getVariable(), coefficient));
        return new IloRange(constraint);
    }

    public IloColumn column(IloObjective objective, double value) {
        return new IloColumn(variable -> objective.getObjective().setCoefficient(variable, value));
    }

    public IloColumn column(IloRange range, double value) {
        return new IloColumn(variable -> range.getConstraint().setCoefficient(variable, value));
    }

    public IloNumVar numVar(IloColumn column, double lb, double ub) {
        MPVariable variable = solver.makeNumVar(bound(lb), bound(ub), "");
        column.applyTo(variable);
        return new IloNumVar(variable);
    }

    public IloNumVar[] numVarArray(int size, double lb, double ub, IloNumVarType type) {
        IloNumVar[] variables = new IloNumVar[size];
        haveIntegerVariable |= type == IloNumVarType.Int;
        for (int index = 0; index < size; index++) {
            variables[index] = new IloNumVar(solver.makeVar(bound(lb), bound(ub), type == IloNumVarType.Int, ""));
        }
        return variables;
    }

    public IloLinearNumExpr scalProd(int[] values, IloNumVar[] variables) {
        return scalProd(variables, Arrays.stream(values).asDoubleStream().toArray());
    }

    public IloLinearNumExpr scalProd(IloNumVar[] variables, double[] values) {
        IloLinearNumExpr expr = new IloLinearNumExpr(0);
        for (int index = 0; index < variables.length; index++) {
            expr.addTerm(values[index], variables[index]);
        }
        return expr;
    }

    public IloLinearNumExpr diff(double value, IloLinearNumExpr expr) {
        IloLinearNumExpr result = new IloLinearNumExpr(value - expr.getConstant());
        expr.getTerms().forEach((variable, coefficient) -> result.addTerm(-coefficient, variable));
        return result;
    }

    public void setParam(Param param, Algorithm algorithm) {
        parameters.setIntegerParam(param.key, algorithm.value.swigValue());
    }

    public IloConversion conversion(IloNumVar variable, IloNumVarType type) {
        return new IloConversion(variable, type);
    }

    public void add(IloConversion conversion) {
        boolean integer = conversion.getType() == IloNumVarType.Int;
        conversion.getVariable().getVariable().setInteger(integer);
        haveIntegerVariable |= integer;
    }

    /**
     * @return whether a feasible solution was found
     */
    public boolean solve() {
        if (solved != solver) {
            solved.delete();
        }
        solved = solver;
        if (!haveIntegerVariable) {
            solved = MPSolver.createSolver("GLOP");
            solved.loadModelFromProto(solver.exportModelToProto());
        }
        MPSolver.ResultStatus status = solved.solve(parameters);
        return status == MPSolver.ResultStatus.OPTIMAL || status == MPSolver.ResultStatus.FEASIBLE;
    }

    /**
     * Dual values of the ranges; they come from a solve with continuous variables only.
     */
    public double[] getDuals(IloRange[] ranges) {
        return Arrays.stream(ranges).mapToDouble(range -> solved.constraint(range.getConstraint().index()).dualValue()).toArray();
    }

    public double getObjValue() {
        return solved.objective().value();
    }

    public double[] getValues(IloNumVar[] variables) {
        return Arrays.stream(variables).mapToDouble(variable -> solved.variable(variable.getVariable().index()).solutionValue()).toArray();
    }

    /**
     * Writes the model as LP text to the given file.
     */
    public void exportModel(String path) {
        try {
            // Always writes LP text whatever the path's extension, unlike CPLEX, which picks the
            // export format from the extension.
            Files.writeString(Path.of(path), solver.exportModelAsLpFormat(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IloException(e.toString());
        }
    }

    public void end() {
        if (solved != solver) {
            solved.delete();
        }
        solver.delete();
    }
}
