package projekt.logic;

/**
 * A single number of the expression. value() returns it.
 */
public class Constant extends EquasionPart {

    private double value;

    public Constant(double value) {
        this.value = value;
    }

    @Override
    public double value() {
        return value;
    }
}
