/*
 * Feeds a RecyclerView of user posts. Each row shows the author, the time, a pinned mark, like and
 * comment counts, expandable text, a photo grid and an inline comment list. onBindViewHolder fills
 * the plain fields, then hands the row to bindComments, bindContent and bindPhotos, which each
 * look the post up again by adapter position. The posts list and expandStates are shared state
 * keyed by the same positions. expandStates records whether each post's text was measured as
 * short, collapsed or expanded, so clearItems empties both together before new posts take over old
 * positions. Likes go through likeItem, which updates the post and, while the row still shows it,
 * the row.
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
import com.pridatra.catchtoy.bean.ShowListMediaInfo;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowImageEntity;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.video.PhotoVideoViewInfo;

/**
 * 广场列表的adapter
 *
 */
public class PlayerShowAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PLAYERSHOW";
    /**
     * Text states read by updateExpandButton and toggleExpandState. NORMAL means three lines or
     * fewer, so there is no button. COLLAPSED clips the text to three lines. EXPANDED shows up to
     * 100 lines.
     */
    public static int STATE_NORMAL = 0;
    public static int STATE_COLLAPSED = 1;
    public static int STATE_EXPANDED = 2;
    private List<PlayerShowEntity> playerShowList = new ArrayList<>();
    /**
     * Adapter position mapped to text state. It is filled only after a row's text has been
     * measured, so a missing key means "not measured yet" (-1 in bindContent).
     */
    private Map<Integer, Integer> expandStates = new HashMap<>();
    private OnItemActionListener itemActionListener;
    private Activity activity;

    public PlayerShowAdapter2(Activity activity, OnItemActionListener itemActionListener) {
        this.activity = activity;
        this.itemActionListener = itemActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playershow, parent, false);

        return new PlayerShowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The post is read by adapter position, and the bind helpers below use the same position,
        // so the row and its click handlers agree on which post they show.
        final PlayerShowEntity entity = playerShowList.get(holder.getAdapterPosition());
        final PlayerShowViewHolder vh = (PlayerShowViewHolder) holder;
        showThemeImage(vh);
        Glide.with(activity).load(entity.getAvatar()).into(vh.avatar);
        vh.userName.setText(entity.getUserName());
        vh.commentCountText.setText(entity.getCommentNum() + "");
        vh.likeCountText.setText(entity.getPraiseNum() + "");
        //bind time
        vh.timeText.setText(CommonUtils.formatTimestamp(Long.valueOf(entity.getCtime())));
        if (entity.getTop() == 1) {
            vh.signIcon.setVisibility(View.VISIBLE);
        } else {
            vh.signIcon.setVisibility(View.GONE);
        }
        if (entity.isLike()) {
            vh.likeIcon.setImageResource(R.mipmap.playershow_zaned);
        } else {
            vh.likeIcon.setImageResource(R.mipmap.playershow_zan);
        }
        // Both the icon and the count start a like, and only when the post is not already liked.
        // likeItem sets the flag before its request returns, so a quick second tap does nothing.
        vh.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entity.isLike()) {
                    likeItem(holder.getAdapterPosition(), vh);
                }
            }
        });
        vh.likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entity.isLike()) {
                    likeItem(holder.getAdapterPosition(), vh);
                }
            }
        });
        bindComments(vh, holder.getAdapterPosition());
        bindContent(vh, holder.getAdapterPosition());
        bindPhotos(vh, holder.getAdapterPosition());

    }

    /**
     * Shows the divider image from the stored app theme when one exists, and otherwise hides the
     * divider. The view is reset on every bind because recycled rows may still hold the other
     * state.
     */
    private void showThemeImage(final PlayerShowViewHolder holder) {
        ThemeInfo themeInfo = AppPrefs.getInstance().getAppTheme();
        if (themeInfo != null) {
            holder.dividerView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(AppContext.getInstance(), themeInfo.getImg_list().getShow(), holder.dividerView);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return playerShowList == null ? 0 : playerShowList.size();
    }

    /**
     * Appends posts and announces only the new range. For example, 10 existing posts plus 5 new
     * ones notifies insertion at positions 10 through 14, and expandStates for 0 through 9 stay
     * valid.
     */
    public void addItems(List<PlayerShowEntity> items) {
        int startPosition = playerShowList.size();
        playerShowList.addAll(items);
        notifyItemRangeInserted(startPosition, items.size());
    }

    /**
     * Empties both the posts and the measured text states. Stale states would otherwise apply to
     * different posts at the same positions.
     */
    public void clearItems() {
        if (playerShowList != null) {
            playerShowList.clear();
        }
        if (expandStates != null) {
            expandStates.clear();
        }
        notifyDataSetChanged();
    }

    public void bindComments(final PlayerShowViewHolder holder, final int position) {
        final PlayerShowEntity entity = playerShowList.get(position);
        // Vertical scrolling is disabled so the nested comment list lays out all its rows inside
        // the outer list instead of scrolling on its own.
        LinearLayoutManager manager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.commentList.setLayoutManager(manager);
        // A new CommentAdapter is built on every bind, so a recycled row never shows comments from
        // its previous post. A tapped comment reaches the listener with that comment as
        // commitEntity.
        final CommentAdapter commentAdapter = new CommentAdapter(activity, new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onCommentClick(PlayerShowCommitEntity commitEntity) {
                itemActionListener.onAction(holder.commentIcon, entity, position, commitEntity);
            }
        });
        holder.commentList.setAdapter(commentAdapter);


        if (entity.getCommentList() != null && entity.getCommentList().size() != 0) {
            holder.commentLayout.setVisibility(View.VISIBLE);
            // With more than three comments, indices 0 to 2 show first and the button appends the
            // rest. With 5 comments, the rows show 0 to 2 and a tap adds 3 and 4. Exactly three
            // comments show at once with no button.
            if (entity.getCommentList().size() > 3) {
                // show the first three comments, the rest on demand
                commentAdapter.setComments(entity.getCommentList().subList(0, 3));
                holder.moreCommentsButton.setVisibility(View.VISIBLE);
                holder.moreCommentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.moreCommentsButton.setVisibility(View.GONE);
                        commentAdapter.addComments(entity.getCommentList().subList(3, entity.getCommentList().size()));
                    }
                });
            } else {
                commentAdapter.setComments(entity.getCommentList());
                holder.moreCommentsButton.setVisibility(View.GONE);
            }
        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }

        // The icon and the count both report a null commitEntity, which is how a listener tells
        // "comment on the post" from "reply to a comment". The comment icon is passed as the view
        // in both cases.
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemActionListener.onAction(holder.commentIcon, entity, position, null);
            }
        });
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemActionListener.onAction(holder.commentIcon, entity, position, null);
            }
        });

    }

    public void bindPhotos(final PlayerShowViewHolder holder, int position) {
        final PlayerShowEntity entity = playerShowList.get(position);
        // Whether the grid shows depends on the image list, even when media entries are present.
        if (entity == null || entity.getImage().size() == 0) {
            holder.photoList.setVisibility(View.GONE);
        } else {
            holder.photoList.setVisibility(View.VISIBLE);
            // Columns equal the image count, up to 3. Two images give 2 columns, and five images
            // give 3 columns over two rows.
            int spanCount = 3;
            if (entity.getImage().size() < 3) {
                spanCount = entity.getImage().size();
            }
            GridLayoutManager manager = new GridLayoutManager(activity, spanCount) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            holder.photoList.setLayoutManager(manager);
            // The decoration is added only when the list has none, so recycled rows do not stack
            // spacing on every bind.
            if (holder.photoList.getItemDecorationCount() == 0) {
                holder.photoList.addItemDecoration(new
                        SpaceItemDecoration(spanCount,
                        CommonUtils.dpToPx(activity, 5.0F), false));
            }
            // Tapping a photo opens a full-screen preview of the whole set at the tapped index,
            // with deletion turned off.
            PlayerShowImageAdapter imageAdapter = new PlayerShowImageAdapter(activity, new PlayerShowImageAdapter.OnImageItemClickListener() {
                @Override
                public void onImageClick(int pos, ArrayList<PhotoVideoViewInfo> photoVideoViewInfos) {
                    PhotoPreview.builder().setPhotos(
                            photoVideoViewInfos)
                            .setCurrentItem(pos)
                            .setShowDeleteButton(false).start(activity);
                }
            }, spanCount);
            holder.photoList.setAdapter(imageAdapter);
            // When media entries exist, each is wrapped as an image entity and shown instead of
            // the plain image list.
            if (entity.getMedia() != null && entity.getMedia().size() > 0) {
                List<PlayerShowImageEntity> images = new ArrayList<>();
                for (ShowListMediaInfo info : entity.getMedia()) {
                    images.add(new PlayerShowImageEntity(info));
                }
                imageAdapter.addImages(images);
            } else {
                imageAdapter.addImages(entity.getImage());
            }
        }
    }

    public void bindContent(final PlayerShowViewHolder holder, final int position) {
        final PlayerShowEntity entity = playerShowList.get(position);
        // -1 marks a post whose text has not been measured.
        int state = -1;
        if (expandStates.get(position) != null) {
            state = expandStates.get(position);
        }
        if (state == -1) {
            // The listener runs after layout and before drawing, once the full text has been laid
            // out with no line limit. The measured line count picks COLLAPSED for more than 3
            // lines and NORMAL otherwise, and the choice is stored so later binds skip measuring.
            // Returning true lets that frame draw.
            holder.contentText.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Do not keep calling onPreDraw().
                            holder.contentText.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            if (holder.contentText.getLineCount() > 3) {
                                updateExpandButton(STATE_COLLAPSED, holder);
                                expandStates.put(position, STATE_COLLAPSED);
                            } else {
                                updateExpandButton(STATE_NORMAL, holder);
                                expandStates.put(position, STATE_NORMAL);
                            }
                            return true;
                        }
                    });
            // The line limit is lifted before the text is set, so getLineCount reflects the whole
            // text rather than a limit left over from a recycled row.
            holder.contentText.setMaxLines(Integer.MAX_VALUE);
            holder.contentText.setText(entity.getContent());
        } else {
            updateExpandButton(state, holder);
            holder.contentText.setText(entity.getContent());
        }

        holder.hideShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before measurement has stored a state is ignored.
                if (expandStates.get(position) != null) {
                    toggleExpandState(position, expandStates.get(position), holder);
                }
            }
        });

    }

    /**
     * Applies a stored state to the row. NORMAL hides the button. COLLAPSED shows "show more" with
     * 3 lines. EXPANDED shows "hide" with up to 100 lines. Any other value leaves the row
     * unchanged.
     */
    public void updateExpandButton(int state, PlayerShowViewHolder holder) {
        if (state == STATE_NORMAL) {
            holder.hideShowButton.setVisibility(View.GONE);
            holder.contentText.setMaxLines(100);
        } else if (state == STATE_COLLAPSED) {
            holder.hideShowButton.setVisibility(View.VISIBLE);
            holder.hideShowButton.setText(R.string.text_btn_showmore);
            holder.contentText.setMaxLines(3);
        } else if (state == STATE_EXPANDED) {
            holder.hideShowButton.setVisibility(View.VISIBLE);
            holder.hideShowButton.setText(R.string.text_btn_hide);
            holder.contentText.setMaxLines(100);
        }
    }

    /**
     * Flips between COLLAPSED and EXPANDED and records the new state. NORMAL has no branch because
     * its button is hidden.
     */
    public void toggleExpandState(int position, int state, PlayerShowViewHolder holder) {
        if (state == STATE_EXPANDED) {
            holder.hideShowButton.setVisibility(View.VISIBLE);
            holder.hideShowButton.setText(R.string.text_btn_showmore);
            holder.contentText.setMaxLines(3);
            expandStates.put(position, STATE_COLLAPSED);
        } else if (state == STATE_COLLAPSED) {
            holder.hideShowButton.setVisibility(View.VISIBLE);
            holder.hideShowButton.setText(R.string.text_btn_hide);
            holder.contentText.setMaxLines(100);
            expandStates.put(position, STATE_EXPANDED);
        }
    }

    public void likeItem(final int position, final PlayerShowViewHolder holder) {
        // The like flag is set before the request goes out, so the adapter treats the post as
        // liked while the request is pending.
        final PlayerShowEntity entity = playerShowList.get(position);
        entity.setLike(true);
        ApiClient.praisePlayerShow(entity.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {


                // The count is incremented locally instead of reloaded. For example, praiseNum 7
                // shows 8 and stores 8; the like, set when the request went out, makes later taps
                // do nothing. The liked post is kept, and the holder written only while it still
                // shows that post.
                int likeCount = entity.getPraiseNum();
                if (holder.getAdapterPosition() == position) {
                    holder.likeIcon.setImageResource(R.mipmap.playershow_zaned);
                    holder.likeCountText.setText((likeCount + 1) + "");
                }
                entity.setPraiseNum(likeCount + 1);

            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                // On failure the flag is cleared so the post can be liked again. The icon needs no
                // reset because it only changes on success.
                entity.setLike(false);
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Carries the view, the post, its position at bind time, and the tapped comment, or null when
     * the comment icon or count was tapped.
     */
    public interface OnItemActionListener {
        void onAction(View view, PlayerShowEntity entity, int position, PlayerShowCommitEntity commitEntity);
    }

    /**
     * Looks up every view once, when the row is created, so binding reuses the fields. The avatar
     * is found as a CircleImageView.
     */
    static class PlayerShowViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView userName;
        TextView contentText;
        ImageView signIcon;

        TextView positionText;
        ImageView likeIcon;
        TextView likeCountText;
        ImageView commentIcon;
        TextView commentCountText;
        TextView hideShowButton;

        TextView timeText;

        RecyclerView photoList;
        RecyclerView commentList;
        LinearLayout commentLayout;
        TextView moreCommentsButton;
        ImageView dividerView;
        public PlayerShowViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView)itemView.findViewById(R.id.iv_playershow_icon);
            userName = (TextView)itemView.findViewById(R.id.tv_playershow_name);
            signIcon = (ImageView)itemView.findViewById(R.id.iv_playershow_sign);
            contentText = (TextView)itemView.findViewById(R.id.tv_playershow_content);

            photoList = (RecyclerView)itemView.findViewById(R.id.rv_player_show_photo);
            commentList = (RecyclerView)itemView.findViewById(R.id.rv_player_show_commit);

            positionText = (TextView)itemView.findViewById(R.id.tv_player_show_position);
            likeIcon = (ImageView)itemView.findViewById(R.id.iv_player_show_like);
            likeCountText = (TextView)itemView.findViewById(R.id.tv_player_show_like_num);
            commentIcon = (ImageView)itemView.findViewById(R.id.iv_player_show_commit);
            commentCountText = (TextView)itemView.findViewById(R.id.tv_player_show_commit_num);


            commentLayout = (LinearLayout)itemView.findViewById(R.id.ll_player_show_commit_layout);
            hideShowButton = (TextView)itemView.findViewById(R.id.hide_show);
            moreCommentsButton = (TextView)itemView.findViewById(R.id.rv_player_show_commit_btn_more);
            timeText = (TextView)itemView.findViewById(R.id.tv_playershow_time);

            dividerView = (ImageView) itemView.findViewById(R.id.img_divide);
        }
    }
}
