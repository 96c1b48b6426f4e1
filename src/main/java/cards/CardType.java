package cards;

/**
 * Category of a card, assigned from its suit and rank in MeldCardView.updateProperty.
 */
public enum CardType {
	// PureCard=====>>Regular cards
	// BlackThree===>>(3 Spade and 3 Club)
	// WildCard=====>>Jokers and twos
	// RedThree=====>>(3 Heart and 3 Diamond)

	PureCard,
	BlackThree,
	WildCard,
	RedThree
}
