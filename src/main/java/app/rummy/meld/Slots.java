/*
 * Holds four mutable static ints: counter from zero, and first, second and third.
 */
package app.rummy.meld;

class Slots {
    static int counter = 0;
    static int first = 1;
    static int second = 2;
    static int third = 3;

    Slots() {
    }
}
