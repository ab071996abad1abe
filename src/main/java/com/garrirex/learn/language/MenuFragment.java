/*
 * Builds the side menu and turns each tap on it into one call on the host activity with a type and
 * a string key. Type 0 is the search box. Type 1 covers the four tabs, told apart by a key of
 * null, "1", "2" or "4". Type 2 covers the nine other entries, each with a text key of its own.
 * onAttach binds the host activity as the listener before the view is built, and onCreateView
 * routes all fourteen clickable views to the single onClick method, which dispatches on the view
 * id.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.bokay.learn.language.chinese.free.R;

public final class MenuFragment extends Fragment implements OnClickListener {
    /**
     * Set from the host activity in onAttach; every menu tap is passed on through it.
     */
    private OnMenuItemSelectedListener listener;
    private LinearLayout dictTab;
    private LinearLayout translationTab;
    private LinearLayout favoriteTab;
    private LinearLayout settingsTab;

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(int type, String key);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout parameters are not resolved
        // against the container.
        View v = inflater.inflate(R.layout.left_side_menu_fragment, null);
        // The search box and every entry below share this fragment as their click handler.
        v.findViewById(R.id.searchbox).setOnClickListener(this);
        this.dictTab = (LinearLayout) v.findViewById(R.id.main_tab_dict);
        this.dictTab.setOnClickListener(this);
        this.translationTab = (LinearLayout) v.findViewById(R.id.main_tab_trans);
        this.translationTab.setOnClickListener(this);
        this.favoriteTab = (LinearLayout) v.findViewById(R.id.main_tab_favorite);
        this.favoriteTab.setOnClickListener(this);
        this.settingsTab = (LinearLayout) v.findViewById(R.id.main_tab_settings);
        this.settingsTab.setOnClickListener(this);
        // Nine more entries follow, and onClick maps each one to type 2 with a key of its own.
        v.findViewById(R.id.onClickOfflineDictionary).setOnClickListener(this);
        v.findViewById(R.id.onClickSpokenChinesePro).setOnClickListener(this);
        v.findViewById(R.id.onClickLearnKorean).setOnClickListener(this);
        v.findViewById(R.id.onClickLearnJapanese).setOnClickListener(this);
        v.findViewById(R.id.onClickLearnSpainsh).setOnClickListener(this);
        v.findViewById(R.id.onClickLearnThai).setOnClickListener(this);
        v.findViewById(R.id.onClickLearnGerman).setOnClickListener(this);
        v.findViewById(R.id.onClickLearnArabic).setOnClickListener(this);
        v.findViewById(R.id.onClickLearnFrench).setOnClickListener(this);
        return v;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.listener = (OnMenuItemSelectedListener) activity;
        } catch (ClassCastException e) {
            // A host activity that lacks the callback fails here at attach time, with a message
            // that names the interface.
            throw new ClassCastException(activity.toString() + " must implement OnMenuItemSelectedListener");
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The listener is assigned only in onAttach, and nothing here checks it for null.
     */
    @Override
    public final void onClick(View v) {
        // Ids not listed fall to the default branch and send nothing.
        switch (v.getId()) {
            case R.id.main_tab_dict:
                // The first tab sends a null key, and the other tabs send "1", "2" and "4"; no tab
                // sends "3".
                this.listener.onMenuItemSelected(1, null);
                return;
            case R.id.main_tab_trans:
                this.listener.onMenuItemSelected(1, "1");
                return;
            case R.id.main_tab_favorite:
                this.listener.onMenuItemSelected(1, "2");
                return;
            case R.id.main_tab_settings:
                this.listener.onMenuItemSelected(1, "4");
                return;
            case R.id.searchbox:
                // Only the search box sends type 0, always with a null key.
                this.listener.onMenuItemSelected(0, null);
                return;
            // Every entry from here on sends type 2. All nine keys differ, so the receiver can
            // tell them apart by key alone.
            case R.id.onClickSpokenChinesePro:
                this.listener.onMenuItemSelected(2, "spokenchinese");
                return;
            case R.id.onClickLearnKorean:
                this.listener.onMenuItemSelected(2, "spokenkoreanpro");
                return;
            case R.id.onClickLearnJapanese:
                this.listener.onMenuItemSelected(2, "speakjapanesepro");
                return;
            case R.id.onClickLearnSpainsh:
                this.listener.onMenuItemSelected(2, "speakspanishpro");
                return;
            case R.id.onClickLearnThai:
                this.listener.onMenuItemSelected(2, "learnthaibilling");
                return;
            case R.id.onClickLearnGerman:
                this.listener.onMenuItemSelected(2, "learngermanbilling");
                return;
            case R.id.onClickLearnArabic:
                this.listener.onMenuItemSelected(2, "learnarabicbilling");
                return;
            case R.id.onClickLearnFrench:
                this.listener.onMenuItemSelected(2, "learnfrenchbilling");
                return;
            case R.id.onClickOfflineDictionary:
                this.listener.onMenuItemSelected(2, "offlinecedict");
                return;
            default:
                return;
        }
    }
}
