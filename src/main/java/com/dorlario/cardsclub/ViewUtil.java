package com.dorlario.cardsclub;

/** utility.ViewUtil under the name the table runnables reach without an import. */
public class ViewUtil extends utility.ViewUtil {
}
