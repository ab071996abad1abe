/*
 * Stand-in for the support library's ListFragment (obfuscated name g): a() is the ListView
 * @android:id/list of the fragment's view, a(ListAdapter) sets its adapter and sends item clicks
 * to a(ListView, View, int, long).
 */
package android.support.v4.app;

import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class g extends Fragment {

    public final ListView a() {
        return (ListView) getView().findViewById(android.R.id.list);
    }

    public final void a(ListAdapter adapter) {
        ListView list = a();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                a((ListView) parent, view, position, id);
            }
        });
    }

    /** An item of the list was clicked. */
    public void a(ListView l, android.view.View v, int position, long id) {
    }
}
