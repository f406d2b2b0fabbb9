/*
 * Feeds a RecyclerView with player-show posts, each row showing the avatar, name, formatted time,
 * a pinned icon, the body text and a nested photo grid. The bind path fills the header and then
 * runs bindThemeImage, bindContent and bindPhotos in turn, using the holder's adapter position.
 * The body height is tracked per position in expandStates. The first bind measures the unclamped
 * text before drawing and records FULL or COLLAPSED. Later binds reuse that state, and the
 * show-more link flips between COLLAPSED and EXPANDED. Comments and likes are handled by separate
 * public methods that read the same post list by position.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.video.PhotoVideoViewInfo;

public class PlayerShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "PLAYERSHOW";

    private Activity activity;
    private List<PlayerShowEntity> playerShows = new ArrayList<>();
    private OnPlayerShowActionListener listener;
    /**
     * Maps an adapter position to STATE_FULL, STATE_COLLAPSED or STATE_EXPANDED; a missing key
     * means the text has not been measured yet. Entries are removed only by clearShows, so the
     * keys line up with the posts only while the list grows by appending.
     */
    private Map<Integer, Integer> expandStates = new HashMap<>();
    /**
     * FULL means the text fits in three lines and the toggle is hidden. COLLAPSED clips the text
     * to three lines and shows "show more". EXPANDED allows up to 100 lines and shows "hide".
     */
    public static int STATE_FULL = 0;
    public static int STATE_COLLAPSED = 1;
    public static int STATE_EXPANDED = 2;

    public PlayerShowAdapter(Activity activity, OnPlayerShowActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_playershow, parent, false);
        return new PlayerShowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The position is read from the holder, and that same value is passed on to bindContent
        // and bindPhotos, so all three parts describe one post.
        final PlayerShowEntity entity = playerShows.get(holder.getAdapterPosition());
        final PlayerShowViewHolder vh = (PlayerShowViewHolder) holder;

        bindThemeImage(vh);

        Glide.with(activity)
                .load(entity.getAvatar())
                .into(vh.avatar);
        vh.nameText.setText(entity.getUserName());
        // The ctime is converted to a Long and formatted by CommonUtils for the time label.
        vh.timeText.setText(CommonUtils.formatTimestamp(Long.valueOf(entity.getCtime()) ));

        // Only a top value of exactly 1 shows the pinned icon. The else branch matters because
        // recycled holders may still be showing the icon from an earlier post.
        if (entity.getTop() == 1) {
            vh.signIcon.setVisibility(View.VISIBLE);
        } else {
            vh.signIcon.setVisibility(View.GONE);
        }
        bindContent(vh, holder.getAdapterPosition());
        bindPhotos(vh, holder.getAdapterPosition());
    }

    /**
     * Reads the saved theme on every bind. With a theme, the divider shows the theme's "show"
     * image from its image list; without one, the divider is hidden.
     */
    private void bindThemeImage(PlayerShowViewHolder vh) {
        final ThemeInfo theme = AppPrefs.getInstance().getAppTheme();
        if (theme != null) {
            vh.divider.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(AppContext.getInstance(), theme.getImg_list().getShow(), vh.divider);
        } else {
            vh.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return playerShows == null ? 0 : playerShows.size();
    }

    /**
     * Appends after the current items and announces only the new range. For example, with 10 posts
     * plus 5 new ones, rows 10 to 14 are reported as inserted, and the stored states for rows 0 to
     * 9 stay valid.
     */
    public void addShows(List<PlayerShowEntity> shows){
        int insertIndex = playerShows.size();
        playerShows.addAll(shows);
        notifyItemRangeInserted(insertIndex, shows.size());
    }

    /**
     * The expand states are cleared together with the posts because they are keyed by position and
     * would otherwise apply to whichever new post lands at that position.
     */
    public void clearShows() {
        if (playerShows != null) {
            playerShows.clear();
        }
        if (expandStates != null) {
            expandStates.clear();
        }
        notifyDataSetChanged();
    }

    static class PlayerShowViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nameText;
        ImageView signIcon;
        TextView contentText;
        RecyclerView photoList;
        RecyclerView commentList;
        TextView positionText;
        ImageView likeIcon;
        TextView likeCountText;
        ImageView commentIcon;
        TextView commentCountText;
        LinearLayout commentLayout;
        TextView showMoreText;
        TextView moreCommentsText;
        TextView timeText;
        ImageView divider;

        public PlayerShowViewHolder(View itemView) {
            super(itemView);
            // The avatar view is cast to CircleImageView but stored and used as a plain ImageView.
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_playershow_icon);
            nameText =itemView.findViewById(R.id.tv_playershow_name);
            signIcon = itemView.findViewById(R.id.iv_playershow_sign);
            contentText = itemView.findViewById(R.id.tv_playershow_content);
            photoList = itemView.findViewById(R.id.rv_player_show_photo);
            commentList = itemView.findViewById(R.id.rv_player_show_commit);
            positionText = itemView.findViewById(R.id.tv_player_show_position);
            likeIcon = itemView.findViewById(R.id.iv_player_show_like);
            likeCountText = itemView.findViewById(R.id.tv_player_show_like_num);
            commentIcon = itemView.findViewById(R.id.iv_player_show_commit);
            commentCountText = itemView.findViewById(R.id.tv_player_show_commit_num);
            commentLayout = itemView.findViewById(R.id.ll_player_show_commit_layout);
            showMoreText = itemView.findViewById(R.id.hide_show);
            moreCommentsText = itemView.findViewById(R.id.rv_player_show_commit_btn_more);
            timeText = itemView.findViewById(R.id.tv_playershow_time);
            divider=itemView.findViewById(R.id.img_divide);
        }
    }

    /**
     * Builds a new layout manager and CommentAdapter on every call. Vertical scrolling is switched
     * off so the comment list does not scroll inside its row.
     */
    public void bindCommentList(final PlayerShowViewHolder vh, final int position) {
        final PlayerShowEntity entity = playerShows.get(position);
        LinearLayoutManager manager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        vh.commentList.setLayoutManager(manager);
        final CommentAdapter adapter = new CommentAdapter(activity, new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onCommentClick(PlayerShowCommitEntity commitEntity) {
            }
        });
        vh.commentList.setAdapter(adapter);
        // A null or empty comment list hides the whole comment block.
        if (entity.getCommentList() ==null || entity.getCommentList().size()==0) {
            vh.commentLayout.setVisibility(View.GONE);
        } else {
            vh.commentLayout.setVisibility(View.VISIBLE);
            // show the first three comments, the rest on demand
            if (entity.getCommentList().size()>3) {
                // With 5 comments, subList(0,3) shows three and the "more" link appears. Tapping
                // it hides the link and appends subList(3,5), the remaining two. With 3 or fewer
                // comments, all are shown and the link is hidden.
                adapter.setComments(entity.getCommentList().subList(0,3));
                vh.moreCommentsText.setVisibility(View.VISIBLE);
                vh.moreCommentsText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override public void onClick(View view) {
                                vh.moreCommentsText.setVisibility(View.GONE);
                                adapter.addComments(entity.getCommentList().subList(3, entity.getCommentList().size()));
                            }
                        }
                );
            } else {
                adapter.setComments(entity.getCommentList());
                vh.moreCommentsText.setVisibility(View.GONE);
            }
        }


        vh.commentIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                    }
                }
        );
        vh.commentCountText.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                    }
                }
        );
    }

    /**
     * Hides the grid when the post has no images. Otherwise it lays them out in a non-scrolling
     * 3-column grid with a new preview adapter of view type 3. Tapping an image opens PhotoPreview
     * at the tapped index, with the delete button hidden.
     */
    public void bindPhotos(final PlayerShowViewHolder vh, final int position) {
        final PlayerShowEntity entity = playerShows.get(position);
        if (entity == null || entity.getImage().size() == 0) {
            vh.photoList.setVisibility(View.GONE);
        } else {
            vh.photoList.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(activity, 3){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            vh.photoList.setLayoutManager(manager);
            // Recycled holders keep their decorations, so the 5 dp spacing is added only when none
            // exists; adding it on every bind would stack the gaps.
            if (vh.photoList.getItemDecorationCount() == 0) {
                vh.photoList.addItemDecoration(
                        new SpaceItemDecoration(3, CommonUtils.dpToPx(activity, 5.0F), false));
            }
            PlayerShowPreviewAdapter adapter = new PlayerShowPreviewAdapter(activity, new PlayerShowPreviewAdapter.OnPreviewClickListener() {
                @Override
                public void onImageClick(
                        int index, ArrayList<PhotoVideoViewInfo> photoVideoViewInfos) {
                    PhotoPreview.builder()
                            .setPhotos(photoVideoViewInfos)
                            .setCurrentItem(index)
                            .setShowDeleteButton(false)
                            .start(activity);
                }
            }, 3);
            vh.photoList.setAdapter(adapter);
            adapter.addImages(entity.getImage());
        }
    }

    /**
     * A state of -1 means no measurement has been stored for this position yet.
     */
    public void bindContent(final PlayerShowViewHolder vh, final int position) {
        final PlayerShowEntity entity = playerShows.get(position);
        int state = -1;
        if (expandStates.get(position) != null) {
            state = expandStates.get(position);
        }
        if (state==-1) {
            // state not known yet: measure the full text once before drawing
            vh.contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    vh.contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (vh.contentText.getLineCount() > 3) {
                        applyExpandState(STATE_COLLAPSED, vh);
                        expandStates.put(position, STATE_COLLAPSED);
                    } else {
                        applyExpandState(STATE_FULL, vh);
                        expandStates.put(position, STATE_FULL);
                    }
                    return true;
                }
            });
            // The line limit is lifted before setting the text. Without this, a recycled holder
            // still clamped to 3 lines would report a clipped line count.
            vh.contentText.setMaxLines(Integer.MAX_VALUE);
            vh.contentText.setText(entity.getContent());
        } else {
            // With a known state the text is clamped straight away, so no measuring pass is
            // needed.
            applyExpandState(state, vh);
            vh.contentText.setText(entity.getContent());
        }

        // The click reads the stored state at click time. Before measurement finishes there is no
        // entry, so the tap does nothing.
        vh.showMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandStates.get(position) != null) {
                    toggleExpandState(position, expandStates.get(position), vh);
                }
            }
        });
    }

    /**
     * Sets the toggle's visibility, its label and the line cap for the given state. Values other
     * than the three states leave the views unchanged.
     */
    public void applyExpandState(int state, PlayerShowViewHolder vh) {
        if (state == STATE_FULL) {
            vh.showMoreText.setVisibility(View.GONE);
            vh.contentText.setMaxLines(100);
        } else if (state == STATE_COLLAPSED){
            vh.showMoreText.setVisibility(View.VISIBLE);
            vh.showMoreText.setText(R.string.text_btn_showmore);
            vh.contentText.setMaxLines(3);
        } else if (state == STATE_EXPANDED){
            vh.showMoreText.setVisibility(View.VISIBLE);
            vh.showMoreText.setText(R.string.text_btn_hide);
            vh.contentText.setMaxLines(100);
        }
    }

    /**
     * Switches EXPANDED to COLLAPSED and COLLAPSED to EXPANDED, updating the views directly and
     * saving the new state so a later rebind shows the same thing. FULL and any other value are
     * ignored.
     */
    public void toggleExpandState(int position, int state, PlayerShowViewHolder vh) {
        if (state == STATE_EXPANDED) {
            vh.showMoreText.setVisibility(View.VISIBLE);
            vh.showMoreText.setText(R.string.text_btn_showmore);
            vh.contentText.setMaxLines(3);
            expandStates.put(position, STATE_COLLAPSED);
        } else if (state == STATE_COLLAPSED){
            vh.showMoreText.setVisibility(View.VISIBLE);
            vh.showMoreText.setText(R.string.text_btn_hide);
            vh.contentText.setMaxLines(100);
            expandStates.put(position, STATE_EXPANDED);
        }
    }

    /**
     * Sends a praise request for the post's id.
     */
    public void likePlayerShow(final int position, final PlayerShowViewHolder vh) {
        final PlayerShowEntity entity = playerShows.get(position);
        ApiClient.praisePlayerShow(
                entity.getId(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        // The count is read when the response arrives and raised by one locally,
                        // without reloading from the server. The liked post is kept, and the
                        // holder written only while it still shows that post.
                        final int likeNum = entity.getPraiseNum();
                        if (vh.getAdapterPosition() == position) {
                            vh.likeIcon.setImageResource(R.mipmap.playershow_zaned);
                            vh.likeCountText.setText(""+ (likeNum + 1));
                        }
                        entity.setPraiseNum(likeNum + 1);
                        entity.setLike(true);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    public interface OnPlayerShowActionListener {
        void onCommentAction(View view, PlayerShowEntity entity, int position, PlayerShowCommitEntity commentEntity);
    }
}
