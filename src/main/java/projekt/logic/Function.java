/*
 * Pairs an operator's input character and the letter it is rewritten to with two binary
 * operations. One operation computes the result; the other is run first so it can reject invalid
 * operands by throwing.
 */
package projekt.logic;

public class Function
{
    private char rawName;
    private char postName;
    private IBinaryOperation function;
    private IBinaryOperation condition;

    public Function(char rawName, char postName, IBinaryOperation function, IBinaryOperation condition) {
        this.rawName = rawName;
        this.postName = postName;
        this.function = function;
        this.condition = condition;
    }

    public char getRawName() {
        return rawName;
    }

    public char getPostName() {
        return postName;
    }

    public double applyCondition(double a, double b) {
        return condition.solve(a, b);
    }

    public double solve(double a, double b) {
        return function.solve(a, b);
    }
}
