/*
 * Shows tweets as rows of text. The public tweets list feeds both getItemCount and
 * onBindViewHolder, and addItems replaces its contents and redraws. Each row holder binds its text
 * view by id when it is created.
 */
package com.quavavia.enrollment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavavia.enrollment.R;
import com.quavavia.enrollment.api.model.Twitter.Tweet;

import java.util.ArrayList;

public class TwitterRecyclerAdapter extends RecyclerView.Adapter<TwitterRecyclerAdapter.ViewHolder> {

    public ArrayList<Tweet> tweets = new ArrayList<>();
    private Context mContext;


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.twitter_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only the tweet's text is shown. The position is always below tweets.size(), the value
        // getItemCount reports.
        holder.mText.setText(tweets.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return tweets.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView mText;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Replaces tweets with the given list and redraws every row at once with notifyDataSetChanged.
     */
    public void addItems(ArrayList<Tweet> list) {

        tweets.clear();
        // ArrayList.addAll(null) throws NullPointerException. Since clear has already run, a null
        // argument leaves tweets empty.
        tweets.addAll(list);
        notifyDataSetChanged();
    }
}
