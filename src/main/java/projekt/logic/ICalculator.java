/*
 * Contract for computing a double result from an input string.
 */
package projekt.logic;

public interface ICalculator {

    double doCalculation(String input);
}
