package com.dorlario.cardsclub;

/** BaseGameActivity under the name the cribbage starter-card listener reads its scale rule by. */
public class GameActivity extends BaseGameActivity {
}
