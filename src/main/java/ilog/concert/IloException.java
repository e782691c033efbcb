/*
 * Unchecked exception that can carry a message or none.
 */
package ilog.concert;

import java.io.Serializable;

public class IloException extends RuntimeException implements Serializable {

    public IloException(String message) {
        super(message);
    }

    public IloException() {
        super();
    }

}
