/*
 * Lists the help entries in a ListView. A tap first reports the row id to the host activity
 * through OnHelpSelected, then starts the page activity for that row.
 */
package com.selbelio.in.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selbelio.in.R;
import com.selbelio.in.TermandCondition;
import com.selbelio.in.activities.ContactUsPageActivity;

/**
 * The help entries; choosing one reports its id to the host and opens its page.
 */
public class HelpListFragments extends Fragment {
    /**
     * Parallel to HELP_PAGES: the title at a position opens the class at the same position. Both
     * arrays must keep the same length and order.
     */
    private static final String[] HELP_ENTRIES = {"Contact Us", "Terms and Conditions"};
    private static final Class<?>[] HELP_PAGES = {ContactUsPageActivity.class, TermandCondition.class};
    private OnHelpSelected onHelpSelected;

    public interface OnHelpSelected {
        void onHelpSelected(long id);
    }

    public static HelpListFragments newInstance() {
        return new HelpListFragments();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnHelpSelected. Otherwise this cast throws
        // ClassCastException when the fragment attaches.
        onHelpSelected = (OnHelpSelected) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_list, container, false);
        ListView helpList = (ListView) view.findViewById(R.id.helpList);
        // Each title fills R.id.helpItemTitle in a help_list_item row. ArrayAdapter uses the
        // position as the item id, so the host gets 0 for Contact Us and 1 for Terms and
        // Conditions.
        helpList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.help_list_item, R.id.helpItemTitle, HELP_ENTRIES));
        helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host is told before the new page starts.
                onHelpSelected.onHelpSelected(id);
                startActivity(new Intent(getContext(), HELP_PAGES[position]));
            }
        });
        return view;
    }
}
