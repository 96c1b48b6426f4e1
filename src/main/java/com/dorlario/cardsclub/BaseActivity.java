package com.dorlario.cardsclub;

/** BaseGameActivity under the name the speed and valratix tables extend. */
public class BaseActivity extends BaseGameActivity {
}
