/*
 * Precomputes exponent and logarithm tables so that multiplication and inversion become table
 * lookups on exponents modulo size − 1. Polynomial instances built with this field use multiply
 * for their arithmetic. The zero and one polynomials are made last, after the tables exist.
 */
package reedsolomon;

import algebra.Polynomial;

// GF(size) built from a primitive polynomial; generatorBase is the first root's exponent
public final class GaloisField {
    public static final GaloisField DEFAULT = new GaloisField(0x011D, 256, 0);
    public final int[] expTable;
    public final int[] logTable;
    public final int size;
    public final int generatorBase;
    public final Polynomial zero;
    public final Polynomial one;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.size = size;
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        // Walks x through successive powers of 2: each shift doubles x, and once x reaches size
        // the primitive is XORed in and the result masked to below size.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // Stops at size − 2 because expTable[size − 1] repeats expTable[0] for a primitive
        // polynomial. logTable[0] stays 0 and is never read, since multiply and inverse handle
        // zero first.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new Polynomial(this, new int[]{0});
        one = new Polynomial(this, new int[]{1});
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Adds logarithms modulo size − 1: with logs 200 and 100, 300 % 255 = 45, so the product
        // is expTable[45].
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Relies on a^(size−1) = 1. For a = 1 the log is 0, so index size − 1 is read, which is
        // why expTable has size entries.
        return expTable[size - 1 - logTable[a]];
    }
}
