/*
 * Shows the words of one category from the app database and passes the id of a tapped word to the
 * host activity. The host must implement both WordSelectionListener and WordDetailView. The first
 * receives the clicks, and the second supplies the category id that onActivityCreated uses to load
 * the cursor. When the fragment is destroyed, the adapter's cursor is replaced with null.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bokay.learn.language.chinese.free.R;
import com.garrirex.util.ApplicationContext;

public final class WordListFragment extends ListFragment {
    private ApplicationContext appContext;
    private SentenceListAdapter adapter;
    private String category;
    private WordSelectionListener listener;
	private WordDetailView wordDetailView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_layout, null);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (WordSelectionListener) activity;
            // A host that implements the listener but not WordDetailView also fails here, with the
            // same message.
            this.wordDetailView = (WordDetailView) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement WordSelectionListener");
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application object must be an ApplicationContext, because its db field supplies the
        // cursor below.
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
        ListView listView = getListView();
        listView.setBackgroundColor(this.appContext.getResources().getColor(R.color.bookmark_background));
        this.adapter = new SentenceListAdapter(getActivity());
        setListAdapter(this.adapter);
        listView.setFastScrollEnabled(true);
        // The list view does not save its own state, such as the scroll position.
        listView.setSaveEnabled(false);
        this.category = this.wordDetailView.getCategoryId();
        this.adapter.resetPending();
        this.adapter.changeCursor(this.appContext.db.getWordsByCategory(category));
    }

    @Override
    public final void onDestroy() {
        // Closes the category's cursor with the fragment.
        this.adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter's item is cast to a Cursor, and its first column is sent as the word id.
        Cursor c = (Cursor) this.adapter.getItem(position);
        if (this.listener != null) {
            this.listener.onWordSelected(c.getString(0));
        }
    }

    public interface WordSelectionListener {
        void onWordSelected(String wordId);
    }
}
