/*
 * Works through the groups in a MeldQueue for the hand chosen by mode, removing each group's cards
 * from the hands before deciding what to do with it. The first group, and any later group not
 * flagged as a meld, goes to the game's throwRemainingCards with this step passed along; flagged
 * groups are put back and the next group is handled at once. When the queue is empty the step
 * hands control to the message queue.
 */
package app.turns;

import com.dorlario.cardsclub.PlayingTonk;

public class MeldStep implements Step {

    private final int mode;
    private final MessageQueue messages;
    private boolean firstPass;
    private final MeldQueue meldQueue;
    private final PlayingTonk game;



    public MeldStep(PlayingTonk game, MeldQueue meldQueue, int mode, MessageQueue messages, boolean firstPass) {
        this.meldQueue = meldQueue;
        this.game = game;
        this.mode = mode;
        this.messages = messages;
        this.firstPass = firstPass;
    }

    @Override
    public void process() {
        dispatch();
    }

    public void dispatch() {

        MeldItem group = meldQueue.pollGroup();

        if (group != null) {

            // Mode 0 strips the cards from all three hands, mode 1 from the right hand only and
            // mode 2 from the left and right; other modes remove nothing.
            switch (mode) {
                case 0:
                    game.bottomHand.removeAll(group.getCards());
                    game.leftHand.removeAll(group.getCards());
                    game.rightHand.removeAll(group.getCards());
                    break;

                case 1:
                    game.rightHand.removeAll(group.getCards());
                    break;

                case 2:
                    game.leftHand.removeAll(group.getCards());
                    game.rightHand.removeAll(group.getCards());
                    break;
            }
        }

        if (group != null) {

            if (firstPass) {
                firstPass = false;
                game.throwRemainingCards(this, group.getCards(), mode, group.getType());
            } else {
                if (!group.isMeld()) {
                    game.throwRemainingCards(this, group.getCards(), mode, group.getType());
                } else {
                    // Melded groups go back into the hand and the next group is handled
                    switch (mode) {
                        // Mode 0 returns the cards to the bottom hand only.
                        case 0:
                            game.bottomHand.addAll(group.getCards());
                            break;
                        case 1:
                            game.rightHand.addAll(group.getCards());
                            break;
                        case 2:
                            game.leftHand.addAll(group.getCards());
                            break;
                    }

                    process();
                }
            }
        } else {
            messages.process();
        }
    }

}
