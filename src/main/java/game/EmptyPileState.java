/*
 * Two empty-pile cases, the user's cards or the stack; toString returns the constant's name.
 */
package game;

public enum EmptyPileState {
    USER_CARDS_ZERO,
    STACK_CARDS_ZERO;

    @Override
    public String toString() {
        return super.toString();
    }


}
