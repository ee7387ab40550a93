/*
 * Evaluates an infix expression by rewriting its text step by step into a tree of EquasionPart
 * nodes and then asking the root for its value. First, each number is replaced by '{id}', and a
 * Constant is stored under that id. Next, each operator in list order is swapped for a letter and
 * its operands are wrapped in parentheses. Finally, each innermost group becomes an Operation and
 * collapses to its own '{id}'. input is rewritten throughout, and newInput resets it and the parts
 * map for another expression.
 */
package projekt.logic;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;

public class PromptSolver {

    /**
     * Parts keyed by creation order 0, 1, 2 and so on; each id is operations.size() at insertion,
     * and it is the number that '{id}' in input refers to.
     */
    private HashMap<Integer, EquasionPart> operations;
    /**
     * Rewritten in place while solving; after a successful parse it is reduced to a single '{id}'
     * followed by ';'.
     */
    private String input; // Raw string prompt from the user
    private EquasionPart root;
    /**
     * List order is precedence: earlier entries are bracketed first and so bind tighter.
     */
    private ArrayList<Function> arithmetic;

    public String getInput() {
        return input;
    }

    public PromptSolver(String input) {
        operations = new HashMap<>();
        // The trailing ';' gives every forward scan a final character that is neither a digit nor
        // a bracket, and it marks the position right after the last operand.
        this.input = input + ";";
        root = null;
        arithmetic = getDefaultArithmetic();
    }
    /**
     * Keeps the same operator table; clearing the map restarts ids at 0, so old '{id}' numbers
     * cannot collide with new ones.
     */
    public void newInput(String inp) {
        this.input = inp + ";";
        root = null;
        operations.clear();
    }

    private ArrayList<Function> getDefaultArithmetic() {

        // The conditions return 0, which the caller ignores; they reject operands only by throwing
        // ArithmeticException, whose message the calculator displays.
        IBinaryOperation noCondition = (a,b)->{return 0;};
        // For roots, a is the degree written before 'v' and b is the radicand, matching the sqrt
        // call below.
        IBinaryOperation rootCondition = (a,b) ->{
            if(a == 0) {
                throw new ArithmeticException("Zeroth root undefined.");
            }
            if(b < 0) {
                throw new ArithmeticException("Negative number in root.");
            }
            return 0;
        };
        IBinaryOperation divisionCondition = (a,b) ->{
            if(b==0)
                throw  new ArithmeticException("Division 0.");
            return 0;
        };
        IBinaryOperation factoralCondition = (a,b) ->{
            if(a < 0)
                throw  new ArithmeticException("Negative number in factorial.");
            // A cast comparison catches fractions, e.g. (int) 2.5 gives 2, which differs from 2.5.
            if ((int) a != a) throw new ArithmeticException("Decimal number in factorial.");
            return 0;
        };
        IBinaryOperation modCondition = (a,b) ->{
            if(b==0)
                throw  new ArithmeticException("Modulo 0.");
            return 0;
        };
        IBinaryOperation powCondition = (a,b) -> {
            // b must be whole because pow receives (int) b; 0 to the power 0 is rejected on its
            // own line.
            if ((int) b != b) throw new ArithmeticException("Non-natural power.");
            if (b == 0 && a == 0) throw new ArithmeticException("0 to the power of 0.");
            return 0;
        };

        // Each raw character is rewritten to a letter, so getChar never finds an already handled
        // operator again. Because '*' comes before '+', '2+3*4' groups as 2+(3*4).
        ArrayList<Function> arithmetic = new ArrayList<>();
        arithmetic.add(new Function('v', 'S', (a, b) -> MathLib.sqrt(b, (int) a), rootCondition));
        arithmetic.add(new Function('^', 'P', (a,b)->MathLib.pow(a, (int)b), powCondition));
        arithmetic.add(new Function('!', 'F', (a,b)->MathLib.factorial(a), factoralCondition));
        arithmetic.add(new Function('%', 'O', (a,b) -> MathLib.mod(a,b), modCondition));
        arithmetic.add(new Function('/', 'D', (a,b)->MathLib.div(a, b), divisionCondition));
        arithmetic.add(new Function('*', 'M', (a, b) -> MathLib.mul(a, b), noCondition));
        // '-' is unary: 'x-y' is rewritten to 'x+(Ny)', so subtraction becomes adding a negation
        // and only a is used.
        arithmetic.add(new Function('-', 'N', (a, b) -> MathLib.negate(a), noCondition));
        arithmetic.add(new Function('+', 'A', (a, b) -> MathLib.add(a, b), noCondition));

        return arithmetic;
    }

    /**
     * Looks up by the rewritten letter, because generateOP sees letters; any other character gives
     * null, which makeOP reports as "Unknown operand".
     */
    public Function getFunction(char c) {
        for(Function function : arithmetic) {
            if(function.getPostName() == c)
                return function;
        }
        return null;
    }

    /**
     * The phases must run in this order: numbers first, so that operands are '{id}' tokens; then
     * the operators in precedence order; then group reduction. Each loop repeats its step until
     * the step reports nothing left.
     */
    private void generateOperations() {

        while (generateCon()){}
        // Input with no digits at all, e.g. '+', stops here with InvalidParameterException.
        if(operations.size() == 0) throw new InvalidParameterException("Input is empty.");

        for(Function function : arithmetic) {
            while (generateB(function)){}
        }

        while(generateOP()) {
        }
        // Parts are created children first, so the highest id belongs to the part built last; for
        // '2+3*4' that is the '+' Operation holding the '*' one.
        root = operations.get(operations.size() - 1);
    }

    /**
     * Same phases as generateOperations, but input is printed after each step to trace the
     * rewriting.
     */
    private void generateOperationsL() {

        while (generateCon()){System.out.println("genC: " + this.input);}
        if(operations.size() == 0) throw new InvalidParameterException("Input is empty.");

        for(Function function : arithmetic) {
            while (generateB(function)){}
            System.out.println("genB(" + function.getRawName() + "): " + this.input);
        }

        while(generateOP()) {System.out.println("genOP: " + this.input);}
        root = operations.get(operations.size() - 1);
    }

    /**
     * Handles the leftmost occurrence of one operator: it finds the span of its operands, replaces
     * the symbol with its letter and wraps the span in parentheses. For '*', '{0}+{1}*{2};'
     * becomes '{0}+({1}M{2});'. It returns false when the symbol is absent, which ends the
     * caller's loop for that operator.
     */
    public boolean generateB(Function function) {

        int operator_index = getChar(function.getRawName(), 0);
        if(operator_index == input.length()) return false;
        // An operator right before the final ';' has no right operand and is dropped, e.g. '{0}+;'
        // becomes '{0};'. '!' is exempt because it is postfix.
        if(operator_index + 2 == input.length() && function.getRawName() != '!') {
            input = input.substring(0, operator_index) + ";";
            return true;
        }
        int left_bracket_index = -1, right_bracket_index = -1;
        int expected_end_brackets = 0;

        // Minus has no left operand of its own, so its span starts at the sign, and a '+' is
        // placed in front of it below.
        if(function.getRawName() == '-') {
            left_bracket_index = operator_index;

        }else {
            char c = input.charAt(operator_index - 1);
            // The left operand is either a '{id}' token or a parenthesised group.
            if(c == '}') { // get opening bracket
                left_bracket_index = getCharRev('{', operator_index - 1);
            }else if (c == ')') {
                // Walks back counting brackets until the ')' before the operator is balanced by
                // its matching '('.
                for(int i = operator_index - 1; i > -1; i--) {
                    c = input.charAt(i);
                    if(c == ')') expected_end_brackets++;
                    else if(c == '(') expected_end_brackets--;
                    if(expected_end_brackets == 0) {
                        left_bracket_index = i;
                        break;
                    }
                }
            }
        }
        // '!' is postfix, so its span ends just after the symbol.
        if(function.getRawName() =='!') {
            right_bracket_index = operator_index + 1;
        }else {
            // A minus sign right after the operator belongs to the right operand, e.g. '{0}*-{1}'.
            int right_start = operator_index + (input.charAt(operator_index + 1) == '-' ? 2 : 1);
            char c = input.charAt(right_start);
            if(c == '{') {    // get closing bracket
                right_bracket_index = getChar('}', right_start);
                right_bracket_index++;
            }else if(c == '(') {    // search for end of equasion
                // Counts brackets forward from the '(' until the group is balanced; the span ends
                // one past the matching ')'.
                for(int i = right_start; i < input.length(); i++) {
                    c = input.charAt(i);
                    if(c == '(') expected_end_brackets++;
                    else if(c == ')') expected_end_brackets--;
                    if(expected_end_brackets == 0) {
                        right_bracket_index = i + 1;
                        break;
                    }
                }
            }
        }

        String prefix =  "";
        if(function.getRawName() == '-') prefix = "+";

        // For '!' the letter moves to the front, so '{0}!;' becomes 'F{0};' with the same length,
        // and the span indices stay valid. Other operators have their symbol replaced in place.
        if(function.getRawName() == '!') {
            input = input.substring(0, left_bracket_index) + function.getPostName() +
                    input.substring(left_bracket_index, right_bracket_index - 1) +
                    input.substring(right_bracket_index, input.length());
        }else {
            input = input.substring(0, operator_index) + function.getPostName() +
                    input.substring(operator_index + 1, input.length());
        }
        // Wraps the span, e.g. '{0}M{1}' becomes '({0}M{1})'. For minus the prefix gives '{0}N{1}'
        // becoming '{0}+(N{1})'.
        insertBrackets(left_bracket_index, right_bracket_index, prefix + "(", ")");
        // A minus with no operand before it, at the start, after '(' or after another operator,
        // leaves a '+' with no left operand. Such a '+' is dropped.
        input = input.replaceAll("([^})])\\+", "$1");
        // The regex needs a character before the '+', so it cannot match at index 0; a leading '+'
        // left by a unary minus is removed here instead.
        if(input.charAt(0) == '+') {
            input = input.substring(1, input.length());
        }
        return true;
    }

    /**
     * Replaces the first number not already inside braces with '{id}' and stores a Constant for
     * it, returning false when none is left. For example, '2+3,5;' becomes '{0}+3,5;' and then
     * '{0}+{1};'.
     */
    public boolean generateCon() {

        int startI, endI = 0;
        for(int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if(c == '{') {
                // Jumps over an existing '{id}' so that its id digits are not read as a new
                // number.
                i = getChar('}', i);
            }else if (Character.isDigit(c) || c == '.' || c == ',') {   // number detected
                double result = getNumber(i);
                startI = i;
                // endI stops at the first character that is not part of the number; the trailing
                // ';' guarantees such a character exists.
                for(int j = i; j < input.length(); j++) {
                    endI = j;
                    if(! Character.isDigit(input.charAt(j)) && input.charAt(j) != '.' && input.charAt(j) != ',') {
                        break;
                    }
                }
                Constant con = new Constant(result);
                int id = operations.size();
                operations.put(id, con);
                // Gives a single-number input a root; generateOperations later sets root to the
                // last part created.
                if(root == null) root = con;
                insertBrackets(startI, endI, "{", "}", id+"");
                return true;
            }
        }
        return false;
    }

    /**
     * Collapses the first innermost group. It tracks the latest '(' and the letter seen after it,
     * and at the first ')' builds an Operation for that span. It returns false once no '('
     * remains.
     */
    public boolean generateOP() {
        char c;
        // Strips redundant pairs first, e.g. '(({0})A{1});' becomes '({0}A{1});', so a group
        // reached here holds a letter.
        while(remove_brackets()) {} // eliminates unnessesary brackets
        int start =  getChar('(', 0);
        char operand = '0';
        for(int j = start; j < input.length(); j++) {
            c = input.charAt(j);
            if(c != '(' && c != ')' && c != '{' && c != '}' && ! Character.isDigit(c)) {
                operand = c;
            }else if(c == '(') {    // found opening bracket
                start = getChar('(', j);
                j = start;
                operand = '0'; // an empty group '()' has no operand of its own

            }else if(c == ')'){
                // getChar(')', j) is j itself here, so the span runs from start through j
                // inclusive.
                makeOP(start, getChar(')', j) + 1,  getFunction(operand));
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an Operation for one group such as '({0}M{1})', reading the operand ids from the
     * braces. It then replaces the whole group with the '{id}' of the new part.
     */
    private void makeOP(int indexS, int indexE, Function function) {
        if(function == null) throw new InvalidParameterException("Unknown operand");
        EquasionPart op1 = getFirstOP(indexS);
        Operation op = new Operation(function, op1);
        int id = operations.size();
        operations.put(id, op);
        if(function.getRawName() == 'F' || function.getRawName() == 'N') {
        insertBrackets(indexS, indexE, "{", "}", id + "");
        }else {
            // indexS + 2 lies past the group's first '{'. In '({0}M{1})' the next '{' belongs to
            // the second operand; in '(F{0})' it is the operand's own '{', so both parameters get
            // the same part.
            EquasionPart op2 = getFirstOP(indexS + 2);
            // The text is rewritten only after both operands are read, because both reads use
            // indices into the current string.
            insertBrackets(indexS, indexE, "{", "}", id + "");
            op.addOp(op2);
        }
    }

    /**
     * Reads the id inside the first '{...}' at or after index and returns the part stored under
     * it.
     */
    private EquasionPart getFirstOP(int index) {
        int operation_id = (int)getNumber(getChar('{', index) + 1);
        return operations.get(operation_id);
    }

    /**
     * Builds the tree from the current input and evaluates it. It throws InvalidParameterException
     * for input without numbers or with an unknown operator, and ArithmeticException when a
     * condition rejects an operand.
     */
    public double solve(boolean logs) {
        if(logs)
            generateOperationsL();
        else
            generateOperations();
        return root.value();
    }

    public double solve(String in, boolean logs) {
        this.newInput(in);
        return this.solve(logs);
    }

    /**
     * Finds a '(' directly followed by a '{digits}' token and a ')' and deletes both brackets, one
     * pair per call.
     */
    private boolean remove_brackets() {
        int leftB;
        for(int i = 0; i < input.length() - 1; i++) {
            if(input.charAt(i) == '(' && input.charAt(i + 1) == '{') {
                leftB = i;
                i++;
                i++;
                while (i < input.length() - 1) {
                    if (Character.isDigit(input.charAt(i))) {
                        i++;
                        continue;
                    } else if (input.charAt(i) == '}' && input.charAt(i + 1) == ')') {  // found extra brackets
                        StringBuilder sb = new StringBuilder(input);
                        sb.deleteCharAt(leftB);
                        // Deleting the '(' at leftB shifts every later character left by one, so
                        // index i, which held '}', now holds the ')'.
                        sb.deleteCharAt(i);
                        input = sb.toString();
                        return true;
                    } else {
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads digits from startIndex and switches to fractional places after '.' or ','; e.g. '3,25'
     * gives 3 + 2*0.1 + 5*0.01 = 3.25. The decrement runs before the separator is recognised, so
     * the first fractional digit gets place -1. Reading stops at the first other character.
     */
    private double getNumber(int startIndex) {
        double result = 0;
        boolean is_float = false;
        int float_index = 0;

        for(int i = startIndex; i < input.length(); i++) {
            char n = input.charAt(i);
            if(is_float) {
                float_index--;
            }
            if(n == '.' || n == ',') {
                is_float = true;
            }else if(Character.isDigit(n)) {
                if(is_float) {
                    result +=  (n - '0') * Math.pow(10, float_index);
                }else {
                    result = result  * 10 + n - '0';
                }
            }else
                break;
        }
        return result;
    }

    /**
     * Returns input.length() when the character is absent, which callers treat as not found, e.g.
     * generateB's first check and generateOP's loop.
     */
    private int getChar(char c, int startIndex) {
        for(int index = startIndex; index < input.length(); index++) {
            if(input.charAt(index) == c)
                return index;
        }
        return this.input.length();
    }

    /**
     * Returns 0 when the character is absent.
     */
    private int getCharRev(char c, int startIndex) {
        for(int index = startIndex; index >= 0; index--) {
            if(input.charAt(index) == c)
                return index;
        }
        return 0;
    }

    /**
     * Wraps input[start, end) in the given brackets; end is exclusive.
     */
    private void insertBrackets(int start, int end, String startB, String endB) {
        input = input.substring(0, start) + startB +
                input.substring(start, end) + endB +
                input.substring(end, input.length());
    }

    /**
     * Replaces input[start, end) with text between the brackets, e.g. a number or a whole group
     * becoming '{id}'.
     */
    private void insertBrackets(int start, int end, String startB, String endB, String text) {
        input = input.substring(0, start) + startB +
                text + endB +
                input.substring(end, input.length());
    }
}
