/*
 * Functional interface mapping two doubles to a double, implemented by operator and check lambdas.
 */
package projekt.logic;

@FunctionalInterface
public interface IBinaryOperation {
    double solve(double a, double b);
}
