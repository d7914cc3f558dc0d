/*
 * Shows a single-column, searchable list of the strings in MainActivity.recentLinks and narrows it
 * as the user types. The view is built once and kept; each text change runs applyFilter to rebuild
 * filteredItems with a case-insensitive substring match, hands that list to the adapter, refreshes
 * it, and toggles a no-results view. The ApiHelper comes from the hosting MainActivity when it has
 * one, otherwise a new one is created.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.ResultsAdapter;

import id.ApiHelper;

import java.util.ArrayList;

import love.learn.sex.app.R;

public class SearchFragment extends Fragment {

    RecyclerView recyclerView;
    EditText searchBox;
    ResultsAdapter adapter;
    View rootView;
    ApiHelper apiHelper;
    TextView noResultsView;
    /**
     * Each applyFilter call replaces this list instead of clearing it, so the adapter must be
     * given the new list through updateItems after every filter.
     */
    public ArrayList<String> filteredItems = new ArrayList<>();
    Boolean enabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Setup runs only on the first call; later calls return the cached view, so the last
        // search text and results survive returning to this fragment.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.search_fragment, container, false);

            try {
                // If the host is not a MainActivity the cast throws, and the catch below builds a
                // fresh helper instead.
                apiHelper = ((MainActivity) getActivity()).appState;
                if (apiHelper == null) apiHelper = new ApiHelper(getActivity(), null, null);
            } catch (Exception e) {
                apiHelper = new ApiHelper(getActivity(), null, null);
            }


            recyclerView = rootView.findViewById(R.id.recyclerView);
            searchBox = rootView.findViewById(R.id.search_box);
            noResultsView = rootView.findViewById(R.id.noresults);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(gridLayoutManager);

            try {
                // An empty pattern matches every entry, because every string contains "", so the
                // list starts with all recent links.
                applyFilter("");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            adapter = new ResultsAdapter(filteredItems, getActivity());
            recyclerView.setAdapter(adapter);
            searchBox.setHint("Search here");
            searchBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        applyFilter(s.toString().toLowerCase());
                        adapter.updateItems(filteredItems);
                        adapter.notifyDataSetChanged();

                        try {
                            // For example, typing text that no entry contains leaves the list
                            // empty, which makes the no-results view visible.
                            if (filteredItems.size() < 1) {
                                noResultsView.setVisibility(View.VISIBLE);
                            } else noResultsView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {



                }
            });

        }

        return rootView;
    }



    private void applyFilter(String text){
        try {
            String filterPattern = text.toLowerCase();
            filteredItems = new ArrayList<>();
            // Reads the static list at call time, so links added later appear on the next
            // keystroke; if the list is null the exception is caught and the results stay empty.
            for (String el: MainActivity.recentLinks) {
                // Both sides are lowercased, so typing "Glue" matches "hot glue gun".
                if (el.toLowerCase().contains(filterPattern)) {
                    filteredItems.add(el);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
