package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates + - * / expressions with doubles by converting infix tokens to postfix (shunting-yard)
 * and then evaluating the postfix.
 */
public class ExpressionEvaluator {

    final private static Pattern OPERATOR_PATTERN;
    private static StringBuilder buffer = new StringBuilder();

    private final static Map<String, int[]> OPERATOR_PRECEDENCE = new HashMap<>();

    static {
        // Mapping of operators to their precedence and associativity.
        OPERATOR_PRECEDENCE.put("+", new int[]{0, 0});
        // Index 0 is precedence and index 1 is associativity (0 left, 1 right). All four operators
        // are left-associative, and * and / bind tighter than + and -.
        OPERATOR_PRECEDENCE.put("-", new int[]{0, 0});
        OPERATOR_PRECEDENCE.put("*", new int[]{5, 0});
        OPERATOR_PRECEDENCE.put("/", new int[]{5, 0});

        // Pattern to avoid separating negative numbers. 3+-4
        OPERATOR_PATTERN = Pattern.compile("(\\p{Digit}|.)(\\*|\\+|/|-)");
    }

    /**
     * Check if a token is an operator.
     */
    private static boolean isOperator(final String token) {
        return OPERATOR_PRECEDENCE.containsKey(token);
    }

    /**
     * Check associativity of the given operator.
     *
     * @return whether the operator has the given associativity (0 for left, 1 for right)
     */
    private static boolean hasAssociativity(final String token, final int type) {
        if (!isOperator(token)) {
            throw new IllegalArgumentException("Invalid token: " + token);
        }
        return OPERATOR_PRECEDENCE.get(token)[1] == type;
    }

    /**
     * Compare precedence of operators.
     */
    private static int comparePrecedence(final String token1, final String token2) {
        if (!isOperator(token1) || !isOperator(token2)) {
            throw new IllegalArgumentException("Invalid tokens: " + token1 + " " + token2);
        }
        // Positive when token1 binds tighter than token2.
        return OPERATOR_PRECEDENCE.get(token1)[0] - OPERATOR_PRECEDENCE.get(token2)[0];
    }

    /**
     * The algorithm to parse mathematical expressions.
     */
    private static String[] toPostfix(String[] tokens) {
        final ArrayList<String> output = new ArrayList<>();
        final Deque<String> stack = new ArrayDeque<>();

        for (String token : tokens) {
            if (isOperator(token)) {
                moveHigherOperators(stack, token, output);
                stack.push(token);
            } else if ("(".equals(token)) {
                stack.push(token);
            } else if (")".equals(token)) {
                while (!stack.isEmpty() && !"(".equals(stack.peek())) {
                    output.add(stack.pop());
                }
                // Discards the matching "(". A ")" with no operator or "(" left on the stack makes
                // ArrayDeque.pop throw NoSuchElementException.
                stack.pop();
            } else {
                output.add(token);
            }
        }
        while (!stack.isEmpty()) {
            output.add(stack.pop());
        }
        String[] r = new String[output.size()];
        return output.toArray(r);
    }

    /**
     * Shunting-yard algorithm
     */
    private static void moveHigherOperators(Deque<String> stack, String token, ArrayList<String> output) {
        // For left-associative operators, equal precedence also pops, so "2 - 3 + 4" becomes "2 3
        // - 4 +" and evaluates left to right.
        while (!stack.isEmpty() && isOperator(stack.peek())
                && ((hasAssociativity(token, 0) && comparePrecedence(token, stack.peek()) <= 0)
                || (hasAssociativity(token, 1) && comparePrecedence(token, stack.peek()) < 0))) {

            output.add(stack.pop());
        }
    }

    /**
     * Evaluate the expression in post-fix notation
     */
    private static double evaluatePostfix(String[] tokens) {
        Double result;
        final Deque<String> stack = new ArrayDeque<>();
        for (String token : tokens) {
            if (!isOperator(token)) {
                // If token is a number
                stack.push(token);
            } else {
                // Pop the first 2 elements and calculate their value
                Double a = Double.valueOf(stack.pop());
                Double b = Double.valueOf(stack.pop());
                // Any operator other than +, - and * is treated as division. Dividing by zero
                // yields Infinity or NaN rather than throwing.
                result = (token.compareTo("+") == 0) ? (b + a) :
                        (token.compareTo("-") == 0) ? (b - a) :
                                (token.compareTo("*") == 0) ? (b * a) :
                                        (b / a);
                stack.push(String.valueOf(result));
            }
        }
        // Non-numeric operand tokens make Double.valueOf throw NumberFormatException.
        return (stack.isEmpty() ? 0 : Double.valueOf(stack.pop()));
    }

    /**
     * Separate operators from digits with a one whitespaces.
     */
    private static String spaceOperators(String expression) {
        buffer.delete(0, buffer.length());
        buffer.append(expression);

        Matcher matcher = OPERATOR_PATTERN.matcher(buffer.toString());
        int spaceCount = 0;
        // Insert a whitespace between operator and non-operator
        String toInsert;
        while (matcher.find()) {
            char checkChar = matcher.group().charAt(1);
            // Match positions refer to the unmodified string, and each replacement grows the
            // buffer by 2, hence the offset. Example: "3+4" matches "3+" ending at 2, and char 1
            // becomes " + ", giving "3 + 4".
            int insertPos = matcher.end() + spaceCount;
            toInsert = String.format(" %c ", checkChar);
            buffer.replace(insertPos - 1, insertPos, toInsert);
            spaceCount += 2;
        }
        return buffer.toString();
    }

    public static double evaluate(String expression) {
        String spaced = spaceOperators(expression);
        // Only operators are spaced, so "(" and ")" are recognised as tokens only when the input
        // already separates them with spaces. Runs of spaces count as one.
        String[] postfix = toPostfix(spaced.trim().split(" +"));
        return evaluatePostfix(postfix);
    }

}
