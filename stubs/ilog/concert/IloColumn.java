// Stand-in for the CPLEX Concert API: a small replacement that hands the solving to OR-Tools.
package ilog.concert;

import com.google.ortools.linearsolver.MPVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The coefficients a variable will have in the objective and in ranges, set when the variable is
 * made from the column.
 */
public class IloColumn {
    private final List<Consumer<MPVariable>> links = new ArrayList<>();

    public IloColumn(Consumer<MPVariable> link) {
        links.add(link);
    }

    /**
     * Links the other column's coefficients into this one and returns this one.
     */
    public IloColumn and(IloColumn other) {
        links.addAll(other.links);
        return this;
    }

    public void applyTo(MPVariable variable) {
        links.forEach(link -> link.accept(variable));
    }
}
