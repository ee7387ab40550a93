/*
 * Tests PromptSolver's evaluation of expression strings directly, without the GUI: precedence,
 * unary minus, roots, powers, factorials, decimal commas, error messages and reuse of one solver.
 * Every evaluation runs under a five-second preemptive timeout, so a parser that loops fails the
 * test instead of hanging it. Inputs use the solver's own syntax: v for a root with its degree
 * written before it, and ^( for a power.
 */
package projekt.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class PromptSolverTest {

    private static double solve(String input) {
        return assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new PromptSolver(input).solve(false));
    }

    /**
     * Compares with a tolerance of 1e-9 and passes the input as the failure message, so a failing
     * case names itself.
     */
    private static void assertSolves(double expected, String... inputs) {
        for (String input : inputs) {
            assertEquals(expected, solve(input), 1e-9, input);
        }
    }

    @Test
    void precedenceAndBrackets() {
        assertSolves(14, "2+3*4");
        assertSolves(4, "2*3-4/2", "10%4*2");
        assertSolves(20, "(2+3)*4");
        assertSolves(21, "((1+2)*(3+4))");
        // Expected 64 = (2^3)^2, so chained powers group left to right rather than giving 2^9 =
        // 512.
        assertSolves(64, "2^(3)^(2)");
        assertSolves(5, "5+");
    }

    @Test
    void minusAsSubtractionAndSign() {
        assertSolves(5, "10-2-3", "3-(-2)");
        assertSolves(-2, "-5+3");
        assertSolves(-5, "-(2+3)");
        // -4 shows the sign is applied after the power: -(2^2), not (-2)^2.
        assertSolves(-4, "-2^(2)");
        assertSolves(-6, "2*-3");
    }

    @Test
    void rootPowerFactorialAndDecimalComma() {
        // NvR is the N-th root of R, and the degree may itself be a bracketed expression.
        assertSolves(3, "2v(9)", "3v(27)", "(1+2)v(27)");
        assertSolves(1024, "2^(10)");
        assertSolves(0.5, "2^(-1)");
        assertSolves(120, "5!");
        // 3!! is read as (3!)! = 6! = 720.
        assertSolves(720, "3!!");
        assertSolves(1, "0!");
        assertSolves(2.75, "1,5+1,25", "1.5+1.25");
    }

    @Test
    void invalidInputsThrowTheirMessages() {
        // Each pair holds an input and the exact message of the RuntimeException it must throw.
        // The input also labels the assertion.
        String[][] cases = {
                {"1/0", "Division 0."}, {"5%0", "Modulo 0."},
                {"0v(4)", "Zeroth root undefined."}, {"2v(-4)", "Negative number in root."},
                {"(-3)!", "Negative number in factorial."}, {"2,5!", "Decimal number in factorial."},
                {"2^(0,5)", "Non-natural power."}, {"0^(0)", "0 to the power of 0."},
                {"", "Input is empty."}, {"2+()", "Unknown operand"}};
        for (String[] c : cases) {
            assertEquals(c[1], assertThrows(RuntimeException.class, () -> solve(c[0])).getMessage(), c[0]);
        }
    }

    @Test
    void oneSolverEvaluatesSeveralInputs() {
        // The constructor's input is solved first, then two more strings go through the same
        // object, and each result must match its own input.
        PromptSolver solver = new PromptSolver("1+1");
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertEquals(2, solver.solve(true));
            assertEquals(5, solver.solve("2+3", false));
            assertEquals(6, solver.solve("2*3", true));
        });
    }
}
