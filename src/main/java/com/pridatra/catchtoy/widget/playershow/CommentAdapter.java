/*
 * Lists a post's comments in a RecyclerView, each shown as the user name, a colon and the content
 * in one TextView. setComments replaces the list with a copy and redraws all rows; addComments
 * appends and notifies only the inserted range. Taps on a row's text go to the listener given to
 * the constructor.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments under a post, one "name: text" line each. A tap hands the comment to the listener.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private Activity activity;
    private OnCommentItemClickListener listener;
    private List<PlayerShowCommitEntity> comments = new ArrayList<>();

    public CommentAdapter(Activity activity, OnCommentItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setComments(List<PlayerShowCommitEntity> comments) {
        // Copying separates the adapter from the caller's list, so addComments then appends to the
        // adapter's own copy.
        this.comments = new ArrayList<>(comments);
        notifyDataSetChanged();
    }

    public void addComments(List<PlayerShowCommitEntity> more) {
        int start = comments.size();
        comments.addAll(more);
        // Notifies from the old size; for example, 5 comments plus 3 more inserts positions 5 to
        // 7.
        notifyItemRangeInserted(start, more.size());
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the activity, so the activity's theme applies to the row.
        return new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_player_show_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder vh, int position) {
        final PlayerShowCommitEntity comment = comments.get(position);
        // String concatenation shows a null name or content as the text "null".
        vh.text.setText(comment.getUserName() + ": " + comment.getContent());
        // Only the text view gets the listener, not the row itself.
        vh.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClick(comment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public interface OnCommentItemClickListener {
        void onCommentClick(PlayerShowCommitEntity commitEntity);
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        CommentViewHolder(View v) {
            super(v);
            text = (TextView) v.findViewById(R.id.comment_text);
        }
    }
}
