// Stand-in for the Play Core OnCompleteListener (a_2 is its shrunk name in the code).
package z.a.a.d.a.e;

public interface a_2<T> {
    void onComplete(e_2<T> task);
}
