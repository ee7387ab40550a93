/*
 * Turns button clicks and key presses into an expression string, accepting only input that keeps
 * the string well formed. On equals it hands the string to PromptSolver and shows either the
 * formatted result or the error message. Every mouse handler and the key filter call the same
 * private routines, which share four fields: the text s, the operator flag, the count of unclosed
 * brackets and the comma flag. Each edit routine updates these together and then writes s into the
 * text field, so the display follows s until an error message replaces it. initialize installs the
 * keyboard filter and the caret listeners on the injected fields.
 */
package projekt.gui;

import java.text.DecimalFormat;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

import projekt.logic.PromptSolver;

public class Controller {
    /**
     * Expression as typed, using the display symbols ÷, × and √; equals rewrites these symbols and
     * then replaces s with the result.
     */
    private String s = "";
    /**
     * True when the next key may not be a binary operator: at the start and after an operator, '('
     * or ','. Digits set it false, and ')' and '!' leave it false.
     */
    private boolean operator = true;
    /**
     * Number of '(' not yet closed, including the ones opened by '^(' and '√('; closeB needs it
     * above zero, and equals closes whatever remains.
     */
    private int openB = 0;
    /**
     * True once the number being typed has a decimal comma, so a second comma is refused; the
     * operator keys, ^, √ and clear reset it.
     */
    private boolean comma = false;

    /**
     * When backspace leaves one of these at the end, operator becomes true again.
     */
    private List<String> ops = List.of("+", "-", "\u00f7", "\u00d7", "^", "\u221a", "%", ",");

    @FXML
    private TextField tf;

    @FXML
    private AnchorPane ap;

    /**
     * Accepted only at the start or after an operator or '(', never straight after ','. So '2('
     * and ')(' are refused, because there is no implicit multiplication.
     */
    private void openB() {
        if(s.length() == 0 || (operator && s.charAt(s.length()-1) != ',')) {
            s += "(";
            openB++;
            operator = true;
        }
        System.out.println(openB);
        tf.setText(s);
    }
    /**
     * Needs an unclosed '(' and an operand just before it, so '()' and '2+)' are refused; operator
     * stays false so an operator may follow.
     */
    private void closeB() {
         if(openB >= 1 && !operator) {
             s += ")";
             openB--;
             operator = false;
         }
         System.out.println(openB);
         tf.setText(s);
    }
    /**
     * Resets the text and all three state fields together, so no stale bracket count or comma flag
     * carries into the next expression.
     */
    private void c() {
        s = "";
        operator = true;
        comma = false;
        openB = 0;
        tf.setText(s);
    }

    /**
     * openB follows the removed bracket so equals still closes the right number. operator and
     * comma follow what is left.
     */
    private void backspace() {
        if(s.length() > 0) {
            String deleted = "" + s.charAt(s.length()-1);
            s = s.substring(0, s.length()-1);
            // What is left decides: empty, or ending in an operator or '(', blocks an operator again.
            operator = s.length() == 0 || s.endsWith("(") || ops.contains("" + s.charAt(s.length()-1));
            // The separator is taken while the number at the end already holds one.
            comma = s.matches(".*,\\d*");
            // Removing '(' takes back its count and removing ')' reopens one; e.g. going from
            // '2^(3)' back to '2^(3' raises openB from 0 to 1.
            if(deleted.equals("(")) {
                openB--;
            }
            if(deleted.equals(")")) {
                openB++;
            }
            System.out.println(openB);
        }
        tf.setText(s);
    }

    /**
     * '!' follows an operand and leaves operator false, so '3!+1' and '3!!' are accepted, while
     * digit() refuses a digit after it.
     */
    private void fact() {
        if(!operator)
            s += "!";
        tf.setText(s);
    }

    /**
     * Adds '^(' and counts the bracket, so the exponent becomes a group and equals closes it if it
     * is left open; e.g. '2^(3' is evaluated as '2^(3)'.
     */
    private void pow() {
        if(!operator) {
            s += "^(";
            operator = true;
            comma = false;
            openB++;
        }
        System.out.println(openB);
        tf.setText(s);
    }

    /**
     * Needs an operand before √, which PromptSolver uses as the root's degree a in MathLib.sqrt(b,
     * (int) a); the radicand follows in the new bracket.
     */
    private void sqrt() {
        if(!operator) {
            s += "\u221A(";
            operator = true;
            comma = false;
            openB++;
        }
        System.out.println(openB);
        tf.setText(s);
    }
    /**
     * The binary operators share one rule: an operand must come before them, after which they
     * block another operator and allow a new comma.
     */
    private void div() {
        if(! operator) {
            s += "\u00f7";
            operator = true;
            comma = false;
        }
        tf.setText(s);
    }
    private void mul() {
        if(! operator) {
            s += "\u00D7";
            operator = true;
            comma = false;
        }
        tf.setText(s);
    }
    private void add() {
        if(! operator) {
            s += "+";
            operator = true;
            comma = false;
        }
        tf.setText(s);
    }
    /**
     * Minus is also accepted as a sign at the start or right after '(', as in '(-2' or '2^(-1';
     * after another operator, as in '2×', it is refused.
     */
    private void sub() {
        if(s.length() == 0 || s.charAt(s.length()-1) == '(' || ! operator) {
            s += "-";
            operator = true;
            comma = false;
        }
        tf.setText(s);
    }
    private void mod() {
        if(! operator) {
            s += "%";
            operator = true;
            comma = false;
        }
        tf.setText(s);
    }

    /**
     * ',' is the decimal separator: it needs an operand before it and is allowed once per number.
     * It sets operator, so neither an operator nor '(' can follow it directly.
     */
    private void comma() {
        if(! operator && ! comma) {
            s += ",";
            operator = true;
            comma = true;
        }
        tf.setText(s);
    }

    /**
     * A digit straight after ')' or '!' would leave two operands with no operator between them.
     */
    private void digit(int digit) {
        if(s.length() == 0 || (s.charAt(s.length()-1) != ')' && s.charAt(s.length()-1) != '!')) {
            s += digit;
            operator = false;
        }
        tf.setText(s);
    }

    /**
     * Closes every open bracket and swaps the display symbols for the solver's characters, then
     * evaluates. s is then replaced with the formatted number, so further keys continue from the
     * result.
     */
    private void equals() {
        while(openB > 0) {
            s += ")";
            openB--;
        }
        // ÷, √ and × become '/', 'v' and '*', the raw characters in PromptSolver's operator table;
        // '+', '-', '^', '%', '!' and ',' pass through unchanged.
        s = s.replaceAll("\u00f7", "/");
        s = s.replaceAll("\u221a", "v");
        s = s.replaceAll("\u00D7", "*");

        PromptSolver ps = new PromptSolver(s);
        // The plain pattern keeps at most ten decimals, e.g. 0.1+0.2 = 0.30000000000000004 rounds
        // to 0.3. The E0 pattern is used for non-zero magnitudes below 1e-10 or above 1e12.
        DecimalFormat dfn = new DecimalFormat("0.##########");
        DecimalFormat dfs = new DecimalFormat("0.##########E0");
        try {
            double d = ps.solve(false);
            double absD = Math.abs(d);
            // Zero is excluded so that an exact 0 stays in plain form instead of scientific form.
            if(absD != 0 && (absD < 1e-10 || absD > 1e12))
                s = dfs.format(d);
            else
                s = dfn.format(d);
        }catch(Exception e) {
            // On any error the message is shown, and the next key starts a new expression.
            c();
            tf.setText(e.getMessage());
            return;
        }
        tf.setText(s);
    }

    /**
     * The mouse handlers below are bound from the loaded FXML and each forwards to the same
     * routine as its keyboard key, so both inputs follow one set of rules.
     */
    @FXML
    void mouse0(MouseEvent event) {
        digit(0);
    }

    @FXML
    void mouse1(MouseEvent event) {
        digit(1);
    }

    @FXML
    void mouse2(MouseEvent event) {
        digit(2);
    }

    @FXML
    void mouse3(MouseEvent event) {
        digit(3);
    }

    @FXML
    void mouse4(MouseEvent event) {
        digit(4);
    }

    @FXML
    void mouse5(MouseEvent event) {
        digit(5);
    }

    @FXML
    void mouse6(MouseEvent event) {
        digit(6);
    }

    @FXML
    void mouse7(MouseEvent event) {
        digit(7);
    }

    @FXML
    void mouse8(MouseEvent event) {
        digit(8);
    }

    @FXML
    void mouse9(MouseEvent event) {
        digit(9);
    }

    @FXML
    void mouseAdd(MouseEvent event) {
        add();
    }

    @FXML
    void mouseBackspace(MouseEvent event) {
        backspace();
    }

    @FXML
    void mouseC(MouseEvent event) {
        c();
    }

    @FXML
    void mouseCloseB(MouseEvent event) {
        closeB();
    }

    @FXML
    void mouseComma(MouseEvent event) {
        comma();
    }

    @FXML
    void mouseDiv(MouseEvent event) {
        div();
    }

    @FXML
    void mouseEquals(MouseEvent event) {
        equals();
    }

    @FXML
    void mouseFact(MouseEvent event) {
        fact();
    }

    @FXML
    void mouseMod(MouseEvent event) {
        mod();
    }

    @FXML
    void mouseMul(MouseEvent event) {
        mul();
    }

    @FXML
    void mouseOpenB(MouseEvent event) {
        openB();
    }

    @FXML
    void mousePow(MouseEvent event) {
        pow();
    }

    @FXML
    void mouseSqrt(MouseEvent event) {
        sqrt();
    }

    @FXML
    void mouseSub(MouseEvent event) {
        sub();
    }

    /**
     * Opens a separate Help window and leaves the expression state untouched.
     */
    @FXML
    void mouseHelp(MouseEvent event) {
        HelpController.openHelp();
    }

    /**
     * Deferred with Platform.runLater so it runs after the change that triggered it has finished,
     * leaving the caret at the end with nothing selected.
     */
    private void moveCaretToEnd() {
        Platform.runLater(() -> {
            tf.deselect();
            tf.end();
        });
    }

    /**
     * Both listeners send the caret back to the end whenever the caret or the text changes, so
     * input always extends the expression at its end.
     */
    private final ChangeListener<Number> caretChangeListener =
            (observable, oldValue, newValue) -> moveCaretToEnd();
    private final ChangeListener<String> textChangeListener =
            (observable, oldValue, newValue) -> moveCaretToEnd();

    @FXML
    public void initialize(){
        tf.caretPositionProperty().addListener(caretChangeListener);
        tf.textProperty().addListener(textChangeListener);
        tf.focusedProperty().addListener((observable, oldValue, isFocused) ->
                moveCaretToEnd());
        // A filter on the pane sees key presses before the text field does; consume() stops the
        // field from also handling them, so edits go only through the routines above.
        ap.addEventFilter(KeyEvent.KEY_PRESSED, event ->{
            // '[' and ']' type the round brackets; the letters C, F, R, M and P choose clear,
            // factorial, root, modulo and power.
            if(event.getCode() == KeyCode.OPEN_BRACKET) {                   // KEYBOARD CONTROLS
                openB();
                event.consume();
            }
            if(event.getCode() == KeyCode.CLOSE_BRACKET) {
                closeB();
                event.consume();
            }
            if(event.getCode() == KeyCode.C) {
                c();
                event.consume();
            }
            if(event.getCode() == KeyCode.BACK_SPACE) {
                backspace();
                event.consume();
            }
            if(event.getCode() == KeyCode.F) {
                fact();
                event.consume();
            }
            if(event.getCode() == KeyCode.R) {
                sqrt();
                event.consume();
            }
            // DIVIDE, MULTIPLY, SUBTRACT and ADD are the numeric keypad codes; the DIGIT codes
            // below are the top-row number keys.
            if(event.getCode() == KeyCode.DIVIDE) {
                div();
                event.consume();
            }
            if(event.getCode() == KeyCode.MULTIPLY) {
                mul();
                event.consume();
            }
            if(event.getCode() == KeyCode.SUBTRACT) {
                sub();
                event.consume();
            }
            if(event.getCode() == KeyCode.ADD) {
                add();
                event.consume();
            }
            if(event.getCode() == KeyCode.COMMA) {
                comma();
                event.consume();
            }
            if(event.getCode() == KeyCode.M) {
                mod();
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT0) {
                digit(0);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT1) {
                digit(1);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT2) {
                digit(2);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT3) {
                digit(3);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT4) {
                digit(4);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT5) {
                digit(5);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT6) {
                digit(6);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT7) {
                digit(7);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT8) {
                digit(8);
                event.consume();
            }
            if(event.getCode() == KeyCode.DIGIT9) {
                digit(9);
                event.consume();
            }
            // ENTER evaluates the expression, the same as the equals button.
            if(event.getCode() == KeyCode.ENTER) {
                equals();
                event.consume();
            }
            if(event.getCode() == KeyCode.P) {
                pow();
                event.consume();
            }
            if(event.getCode() == KeyCode.H) {
                HelpController.openHelp();
            }
        });
    }
}
