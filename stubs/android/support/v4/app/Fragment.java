/*
 * Stand-in for the support library's Fragment, under the obfuscated member names that the app
 * calls. It hands the work on to the platform's android.app.Fragment: the platform callbacks call
 * the short names, so the app's fragments run as written.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    /** The fragment's view (onCreateView). */
    public View a(LayoutInflater inflater) {
        return null;
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onAttach. */
    public void a(Activity activity) {
    }

    /** onActivityCreated. */
    public void c(Bundle savedInstanceState) {
    }

    /** getActivity. */
    public final Activity i() {
        return getActivity();
    }

    /** getResources. */
    public final Resources j() {
        return getResources();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }
}
