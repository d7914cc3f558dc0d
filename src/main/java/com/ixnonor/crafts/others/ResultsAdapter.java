/*
 * Shows each string in items as a one-line text row. The tap listener bound to a row takes the
 * link at that position. The host activity decides the route: a MainActivity handles the link in
 * place, and any other activity starts MainActivity with the link as an extra.
 */
package com.ixnonor.crafts.others;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

/**
 * One row per recent link for SearchFragment. A tap hands the link to MainActivity's link
 * handling: directly when MainActivity hosts the search, otherwise through its "link" extra.
 */
public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.ResultHolder> {
    ArrayList<String> items;
    Activity activity;

    public ResultsAdapter(ArrayList<String> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Replaces the list the rows are read from; getItemCount and binding use the new list from
     * then on.
     */
    public void updateItems(ArrayList<String> newItems) {
        items = newItems;
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ResultHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        // The link is captured per bind, so a recycled row always opens the link it currently
        // shows.
        final String link = items.get(position);
        holder.textView.setText(link);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("searchresult", link);
                    // When MainActivity is the host, it handles the link at once without starting
                    // a new screen.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).handleDeeplink(link, "", activity);
                    } else {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("link", link);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ResultHolder(View view) {
            super(view);
            textView = view.findViewById(android.R.id.text1);
        }
    }
}
