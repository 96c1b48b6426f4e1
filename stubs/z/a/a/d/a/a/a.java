// Stand-in for the Play Core AppUpdateInfo (a is its shrunk name in the code): c() is the update
// availability (1 none, 2 available) and a(type) whether that update type is allowed. There is no
// Play Store here to offer an update, so the stand-in's answer is always: none.
package z.a.a.d.a.a;

public final class a {
    private final int updateAvailability;

    a(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int c() {
        return updateAvailability;
    }

    /**
     * The update type is ignored here, unlike Play Core.
     */
    public boolean a(int updateType) {
        return updateAvailability == 2;
    }
}
