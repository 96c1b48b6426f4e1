package valratix.round;

/**
 * State of one Valratix round, held by the game screen's roundState field. The screen keeps its
 * round state in its own fields, so nothing is stored here yet.
 */
public class RoundState {
}
