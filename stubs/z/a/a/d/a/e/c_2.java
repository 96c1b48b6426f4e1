// Stand-in for the Play Core OnSuccessListener (c_2 is its shrunk name in the code).
package z.a.a.d.a.e;

public interface c_2<T> {
    void onSuccess(T result);
}
