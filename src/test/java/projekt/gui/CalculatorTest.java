/*
 * Drives the real calculator window through TestFX, pressing buttons by their label or typing
 * keys, then reads the text field with id tf and compares it with the expected display.
 * ApplicationExtension runs the @Start method before each test, so every test begins with a fresh
 * stage built by App.start. Within one test, presses pile up in the same field, so later sequences
 * start with C to clear it. The tests cover results, refused keys, error messages, editing keys
 * and the help window.
 */
package projekt.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;

import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.matcher.control.LabeledMatchers;

@ExtendWith(ApplicationExtension.class)
class CalculatorTest {

    @Start
    void start(Stage stage) throws IOException {
        new App().start(stage);
    }

    /**
     * Presses each labelled button in the given order, then returns the field's text after the
     * last press, so one call checks a whole key sequence. The lookup matches the exact label
     * text, and queryButton fails the test if no button carries that label.
     */
    private static String click(FxRobot robot, String... buttons) {
        for (String button : buttons) {
            robot.clickOn(robot.lookup(".button").match(LabeledMatchers.hasText(button)).queryButton());
        }
        return text(robot);
    }

    private static String text(FxRobot robot) {
        return robot.lookup("#tf").queryAs(TextField.class).getText();
    }

    @Test
    void clickedExpressionsShowTheirResults(FxRobot robot) {
        assertEquals("24", click(robot, "1", "2", "+", "3", "×", "4", "="));
        assertEquals("3", click(robot, "C", "2", "√", "9", "="));
        assertEquals("120", click(robot, "C", "5", "!", "="));
        assertEquals("2.75", click(robot, "C", "1", ",", "5", "+", "1", ",", "2", "5", "="));
        assertEquals("1", click(robot, "C", "7", "%", "3", "="));
    }

    @Test
    void typedKeysBuildAndSolve(FxRobot robot) {
        // The keys typed are 2, P, 1, 0. The expected "2^(10" shows that P inserts "^(" and leaves
        // the bracket open, and ENTER still solves the expression.
        robot.clickOn("#tf").type(KeyCode.DIGIT2, KeyCode.P, KeyCode.DIGIT1, KeyCode.DIGIT0);
        assertEquals("2^(10", text(robot));
        robot.type(KeyCode.ENTER);
        assertEquals("1024", text(robot));
    }

    @Test
    void resultsSwitchToScientificFormWhenLarge(FxRobot robot) {
        // Fourteen digits give 12345678901234, which is expected back as 1.2345678901E13. Dividing
        // 1 by 3 is expected to show ten decimal places.
        assertEquals("1.2345678901E13", click(robot, "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "1", "2", "3", "4", "="));
        assertEquals("0.3333333333", click(robot, "C", "1", "÷", "3", "="));
    }

    @Test
    void errorsAreShownInTheField(FxRobot robot) {
        // An error replaces the field's contents with its message text.
        assertEquals("Division 0.", click(robot, "1", "÷", "0", "="));
        assertEquals("Input is empty.", click(robot, "C", "="));
    }

    @Test
    void keysThatWouldBreakTheExpressionAreRefused(FxRobot robot) {
        // In each case the offending key is dropped: a second operator, a second comma in one
        // number, a digit after a closing bracket, and a digit after a factorial.
        assertEquals("1+2", click(robot, "1", "+", "×", "2"));
        assertEquals("1,55", click(robot, "C", "1", ",", "5", ",", "5"));
        assertEquals("(2)", click(robot, "C", "(", "2", ")", "3"));
        assertEquals("3!", click(robot, "C", "3", "!", "5"));
    }

    @Test
    void backspaceRemovesTheLastCharacterAndCClears(FxRobot robot) {
        // ← removes only the last character. The next assertion continues from "1+" without
        // clearing.
        assertEquals("1+", click(robot, "1", "+", "2", "←"));
        assertEquals("1+3", click(robot, "+", "3"));
        assertEquals("", click(robot, "C"));
    }

    private static List<Window> helpWindows(FxRobot robot) {
        return robot.listWindows().stream()
                .filter(w -> w instanceof Stage && "Help".equals(((Stage) w).getTitle())).toList();
    }

    @Test
    void helpButtonAndHKeyOpenHelpWindows(FxRobot robot) {
        click(robot, "Help");
        assertEquals(1, helpWindows(robot).size());
        // Hiding runs inside interact so it happens on the FX application thread, before the H key
        // is tried.
        robot.interact(() -> helpWindows(robot).forEach(Window::hide));
        robot.clickOn("#tf").type(KeyCode.H);
        assertEquals(1, helpWindows(robot).size());
    }
}
