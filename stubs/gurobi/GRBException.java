// Stand-in for the gurobi solver API: a small replacement that hands the solving to OR-Tools.
package gurobi;

/**
 * Unchecked, so solver calls can throw it without a throws clause at call sites.
 */
public class GRBException extends RuntimeException {

    public GRBException(String message, Throwable cause) {
        // Gurobi's own GRBException is checked.
        super(message, cause);
    }
}
