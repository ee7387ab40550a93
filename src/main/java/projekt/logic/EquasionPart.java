/*
 * Abstract node of an expression tree; every node computes its own numeric value.
 */
package projekt.logic;

abstract class EquasionPart {
    public abstract double value();
}
