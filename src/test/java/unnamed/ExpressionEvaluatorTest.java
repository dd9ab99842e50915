/*
 * Pins ExpressionEvaluator.evaluate's arithmetic: precedence, left-to-right grouping, negative
 * operands, spaces and parentheses, division by zero giving infinity, and a NumberFormatException
 * for an operand that is not a number.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExpressionEvaluatorTest {

    @Test
    public void multiplicationBindsTighterAndEqualOperatorsGoLeftToRight() {
        assertEquals(14.0, ExpressionEvaluator.evaluate("2+3*4"), 0);
        // Left to right gives (2-3)+4 = 3, whereas 2-(3+4) would give -5.
        assertEquals(3.0, ExpressionEvaluator.evaluate("2-3+4"), 0);
        // (8/4)/2 = 1, not 8/(4/2) = 4.
        assertEquals(1.0, ExpressionEvaluator.evaluate("8/4/2"), 0);
    }

    @Test
    public void negativeOperandsAndSpacedParentheses() {
        assertEquals(-1.0, ExpressionEvaluator.evaluate("3+-4"), 0);
        assertEquals(20.0, ExpressionEvaluator.evaluate("( 2+3 )*4"), 0);
        assertEquals(20.0, ExpressionEvaluator.evaluate("( 2 + 3 ) * 4"), 0);
        assertEquals(Double.POSITIVE_INFINITY, ExpressionEvaluator.evaluate("1/0"), 0);
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericOperandIsRejected() {
        ExpressionEvaluator.evaluate("2+x");
    }
}
