/*
 * Stand-in for the support library's fragment transaction: a(int, Fragment) adds the fragment to
 * that container and a() commits, on the platform's FragmentTransaction.
 */
package android.support.v4.app;

public final class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public int a() {
        return transaction.commit();
    }
}
