// Stand-in for the CPLEX Concert API: a small replacement that hands the solving to OR-Tools.
package ilog.concert;

/**
 * Changes the type of one variable once it is added to its model.
 */
public class IloConversion {
    private final IloNumVar variable;
    private final IloNumVarType type;

    public IloConversion(IloNumVar variable, IloNumVarType type) {
        this.variable = variable;
        this.type = type;
    }

    public IloNumVar getVariable() {
        return variable;
    }

    public IloNumVarType getType() {
        return type;
    }
}
