/*
 * Stand-in for the support library's fragment manager as FragmentActivity.d() returns it: a()
 * begins a transaction on the platform's FragmentManager.
 */
package android.support.v4.app;

public final class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
