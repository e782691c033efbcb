// Stand-in for the gurobi solver API: a small replacement that hands the solving to OR-Tools.
package gurobi;

/**
 * Constants for constraint senses, variable types and the objective sense.
 */
public class GRB {
    public static final char LESS_EQUAL = '<';
    public static final char GREATER_EQUAL = '>';
    public static final char EQUAL = '=';

    public static final char INTEGER = 'I';

    public static final int MINIMIZE = 1;

    public enum DoubleAttr {
        X
    }
}
