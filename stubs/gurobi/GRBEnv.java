// Stand-in for the gurobi solver API: a small replacement that hands the solving to OR-Tools.
package gurobi;

import com.google.ortools.Loader;

/**
 * The solving environment: creating one loads OR-Tools' native libraries. It checks no licence.
 */
public class GRBEnv {

    public GRBEnv() {
        Loader.loadNativeLibraries();
    }
}
