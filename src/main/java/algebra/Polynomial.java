/*
 * Represents a polynomial over a GaloisField as a coefficient array from the highest degree down.
 * The array is normalized so that the leading coefficient is non-zero unless the polynomial is
 * zero. Arithmetic uses the field's multiply and XOR, and each operation returns a new Polynomial,
 * so every result goes through the same normalization.
 */
package algebra;

import java.util.Arrays;

import reedsolomon.GaloisField;

// a polynomial over a GaloisField, coefficients from the highest degree down
public final class Polynomial {
    public final GaloisField field;
    public final int[] coefficients;

    /**
     * Skips leading zeros but stops at the last element, so [0,0,3,1] keeps [3,1] and [0,0] keeps
     * [0]. An empty array gives an empty copy.
     */
    public Polynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        this.coefficients = Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    public int getDegree() {
        return coefficients.length - 1;
    }

    /**
     * Reads only the first coefficient, which the constructor leaves zero only for the zero
     * polynomial.
     */
    public boolean isZero() {
        return coefficients[0] == 0;
    }

    public int getCoefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    /**
     * Horner's rule: for [3,1] at a, result becomes 3, then 3·a XOR 1.
     */
    public int evaluateAt(int a) {
        int result = 0;
        for (int coefficient : coefficients) {
            result = field.multiply(a, result) ^ coefficient;
        }
        return result;
    }

    /**
     * Addition and subtraction are both XOR here. The shorter array is aligned to the low-degree
     * end, so [1,2,3] plus [5] gives [1,2,3^5].
     */
    public Polynomial addOrSubtract(Polynomial other) {
        int[] longer = coefficients.length >= other.coefficients.length ? coefficients : other.coefficients;
        int[] shorter = longer == coefficients ? other.coefficients : coefficients;
        int[] sum = longer.clone();
        int offset = longer.length - shorter.length;
        for (int i = 0; i < shorter.length; i++) {
            sum[offset + i] ^= shorter[i];
        }
        return new Polynomial(field, sum);
    }

    public Polynomial multiplyByScalar(int scalar) {
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new Polynomial(field, product);
    }

    @Override
    public String toString() {
        return Arrays.toString(coefficients);
    }
}
