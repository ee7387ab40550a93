/*
 * Public class in the logic package that declares no members.
 */
package projekt.logic;

public class Calculator {
}
