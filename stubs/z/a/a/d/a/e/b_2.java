// Stand-in for the Play Core OnFailureListener (b_2 is its shrunk name in the code).
package z.a.a.d.a.e;

public interface b_2 {
    void onFailure(Exception e);
}
