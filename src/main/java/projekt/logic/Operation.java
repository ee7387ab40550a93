/*
 * Tree node that applies a Function to two child parts. Missing operands are filled with a
 * Constant(0) placeholder, so value() can always read two; unary functions ignore the second one.
 * value() evaluates the children first, then runs the function's condition, which may throw, and
 * finally returns the function's result.
 */
package projekt.logic;

import java.util.ArrayList;

public class Operation extends EquasionPart{

    private Function function;
    private ArrayList<EquasionPart> parameters;
    private EquasionPart nullPart;

    public Operation(Function function) {
        this.parameters = new ArrayList<>(2);
        this.nullPart = new Constant(0);
        this.function = function;
        parameters.add(nullPart);
        parameters.add(nullPart);
    }
    public Operation(Function function, EquasionPart param1) {
        this.parameters = new ArrayList<>(2);
        this.nullPart = new Constant(0);
        this.function = function;
        this.parameters.add(param1);
        this.parameters.add(nullPart);
    }
    public Operation(Function function, EquasionPart param1, EquasionPart param2) {
        this.parameters = new ArrayList<>(2);
        this.nullPart = new Constant(0);
        this.function = function;
        this.parameters.add(param1);
        this.parameters.add(param2);
    }
    /**
     * Replaces the second parameter: List.remove(Object) drops the first element equal to the
     * current second one, and part is then appended at the end.
     */
    public void addOp(EquasionPart part) {
        this.parameters.remove(parameters.get(1));
        this.parameters.add(part);
    }

    @Override
    public double value() {
        double a = parameters.get(0).value();
        double b = parameters.get(1).value();
        // The returned value is not used; the call matters only for the ArithmeticException it may
        // throw, so it must come before solve.
        function.applyCondition(a, b);
        return function.solve(a, b);
    }
}
