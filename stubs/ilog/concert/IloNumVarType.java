// Stand-in for the CPLEX Concert API: a small replacement that hands the solving to OR-Tools.
package ilog.concert;

public enum IloNumVarType {
    /**
     * Only Int; CPLEX also has Float and Bool.
     */
    Int
}
