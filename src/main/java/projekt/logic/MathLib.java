package projekt.logic;

/**
 * The computations behind PromptSolver's functions. Operands are checked by the functions'
 * conditions before these run.
 */
public class MathLib {

    public static double add(double a, double b) {
        return a + b;
    }

    public static double mul(double a, double b) {
        return a * b;
    }

    public static double div(double a, double b) {
        return a / b;
    }

    public static double mod(double a, double b) {
        return a % b;
    }

    public static double negate(double a) {
        return -a;
    }

    public static double pow(double base, int exponent) {
        return Math.pow(base, exponent);
    }

    /**
     * The degree-th root of radicand.
     */
    public static double sqrt(double radicand, int degree) {
        return Math.pow(radicand, 1.0 / degree);
    }

    public static double factorial(double n) {
        double result = 1;
        for(int i = 2; i <= n; i++) {
            result *= i;
        }
        return result;
    }
}
