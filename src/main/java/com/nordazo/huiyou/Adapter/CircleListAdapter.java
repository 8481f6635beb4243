/*
 * Feeds a RecyclerView with a feed of posts: adapter position 0 is a header with the current
 * user's nickname, avatar and background, and each later position shows one post from
 * circleListBean.data.items, shifted by HEAD_NUM. Binding a post fills its avatar, name, time,
 * text, a nested image grid, a like list and a comment list, and wires up its buttons. User
 * actions (like, comment, reply, delete post, copy or delete comment, complain, header taps) go to
 * the DiscoverFragment given to the constructor, together with the post's index in items, so the
 * fragment can update the right entry. setData supplies the bean; until it holds posts,
 * getItemCount reports only the header.
 */
package com.nordazo.huiyou.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.ActionItem;
import com.nordazo.huiyou.Activity.Bean.CircleListBean;
import com.nordazo.huiyou.Activity.Bean.User;
import com.nordazo.huiyou.Activity.CircleUserDetailActivity;
import com.nordazo.huiyou.Activity.MyApp;
import com.nordazo.huiyou.Activity.UserCirclePhotoNoDesActivity;
import com.nordazo.huiyou.Activity.widget.CommentListView;
import com.nordazo.huiyou.Activity.widget.PraiseListView;
import com.nordazo.huiyou.Activity.widget.SnsPopupWindow;
import com.nordazo.huiyou.Fragment.DiscoverFragment;
import com.nordazo.huiyou.R;
import com.nordazo.huiyou.Utils.CommentConfig;
import com.nordazo.huiyou.Utils.Net;
import com.nordazo.huiyou.Utils.StringUtils;
import com.nordazo.huiyou.Utils.Toaster;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xclcharts.common.DensityUtil;

public class CircleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View type that getItemViewType returns for position 0; onCreateViewHolder inflates the
     * header layout for it.
     */
    public static int HEAD_TYPE = 0;
    /**
     * View type for every position after the header.
     */
    public static int CIRCLE_TYPE = 1;
    /**
     * Count of header rows placed before the posts; adapter position minus this is the index into
     * data.items, e.g. position 3 maps to items[2].
     */
    public static int HEAD_NUM = 1;
    /**
     * Formats post times as year-month-day hour:minute.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Receives every row action, such as like, comment, delete and complaint, along with the
     * post's index in items.
     */
    private DiscoverFragment discoverFragment;
    private Context context;
    /**
     * Set through setOnClickListener; onClick hands post avatar taps to it.
     */
    private OnClickListener listener;
    /**
     * Holds the dialog from the latest showDialog call so that its button handlers can dismiss it;
     * each call replaces it.
     */
    private AlertDialog alertDialog;
    private int position;
    /**
     * Side length in pixels of each grid thumbnail: 90dp converted once, for the device's density,
     * in the constructor.
     */
    private int px;
    /**
     * Source of both the header and the post rows; it is null until setData is called.
     */
    private CircleListBean circleListBean;

    public CircleListAdapter(Context context, DiscoverFragment discoverFragment) {
        this.context = context;
        this.discoverFragment = discoverFragment;
        px = DensityUtil.dip2px(context, 90);
    }

    /**
     * Only swaps the reference: RecyclerView does not rebind until the caller sends a notify call.
     */
    public void setData(CircleListBean circleListBean) {
        this.circleListBean = circleListBean;
    }

    public CircleListBean getData() {
        return circleListBean;
    }

    /**
     * Inflates head_circle for HEAD_TYPE and list_circle_item for any other type, so every
     * non-header type gets a post row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {// 这个方法用来创建子项实例
        RecyclerView.ViewHolder holder = null;
        if (viewType == HEAD_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.head_circle, parent, false);
            holder = new HeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_circle_item, parent, false);
            holder = new CircleViewHolder(view);
        }

        return holder;
    }


    /**
     * Gives a post's image RecyclerView a vertical grid with num columns and turns off its own
     * scrolling, so the grid lays out all its images inside the outer list. A new manager is set
     * on each bind because a recycled holder may now show a post that needs a different column
     * count.
     */
    public void setLayoutMana(RecyclerView recyclerView, int num) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, num, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Post holders bind items[position - HEAD_NUM]; any other holder is treated as the header.
     * Most views get their visibility set in both branches because holders are recycled and would
     * otherwise keep the last post's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {//这个方法用来设置item信息
        if (holder instanceof CircleViewHolder) {//自定义holder类
            final CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
            final int realPos = position - HEAD_NUM;
            // Avatar taps go to this adapter's onClick, which passes the view to the external
            // listener; the holder stored its itemView as the avatar's tag so the listener can
            // find the row.
            circleViewHolder.headIv.setOnClickListener(this);
            // For the avatar below, an empty value loads the string "error", which fails so the
            // default drawable shows; a value containing "http" is used as is, and anything else
            // is prefixed with Net.image_base_url.
            final CircleListBean.DataBean.ItemsBean itemsBean = circleListBean.data.items.get(realPos);
            //头像
            Picasso.with(context).load(TextUtils.isEmpty(itemsBean.user_avatar) ? "error" : itemsBean.user_avatar.contains("http") ? itemsBean.user_avatar : Net.image_base_url + itemsBean.user_avatar).error(R.drawable.default_servicebrand_contact).into(circleViewHolder.headIv);
            circleViewHolder.urlTipTv.setVisibility(View.GONE);
            circleViewHolder.nameTv.setText(TextUtils.isEmpty(itemsBean.user_nickname) ? "" : itemsBean.user_nickname);
            // create_time is in seconds and is multiplied by 1000 because Date takes milliseconds;
            // zero or below sets no text.
            if (itemsBean.create_time > 0) {
                Date date = new Date(itemsBean.create_time * 1000);//时间戳
                String dateString = simpleDateFormat.format(date);
                circleViewHolder.timeTv.setText(dateString);
            }

            // The delete button shows only when the post's user_id equals the logged-in bus_id
            // read as a long; with an empty bus_id its visibility is not set here.
            if (!TextUtils.isEmpty(User.get().getBus_id())) {
                if (itemsBean.user_id == Long.valueOf(User.get().getBus_id())) {
                    circleViewHolder.deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    circleViewHolder.deleteBtn.setVisibility(View.GONE);
                }
            }
            if (itemsBean.content != null) {
                CircleListBean.DataBean.ItemsBean.ContentBean contentBean = itemsBean.content;
                circleViewHolder.contentTv.setText(TextUtils.isEmpty(contentBean.text) ? "" : contentBean.text);

                if (contentBean.image != null && contentBean.image.size() > 0) {
                    circleViewHolder.rv_image.setVisibility(View.VISIBLE);
                    // Exactly four images get two columns (a 2x2 block); any other count gets
                    // three, e.g. five images give a row of 3 and a row of 2.
                    if (contentBean.image.size() == 4) {//显示两列的布局
                        setLayoutMana(circleViewHolder.rv_image, 2);
                    } else {//显示三列的布局
                        setLayoutMana(circleViewHolder.rv_image, 3);
                    }

                    // A new ImageAdapter on each bind, backed by this post's content, so a
                    // recycled row never shows another post's images.
                    ImageAdapter imageAdapter = new ImageAdapter(contentBean);
                    circleViewHolder.rv_image.setAdapter(imageAdapter);
                } else {
                    circleViewHolder.rv_image.setVisibility(View.GONE);
                }
            } else {
                circleViewHolder.contentTv.setText("");
                circleViewHolder.rv_image.setVisibility(View.GONE);
            }
            // The popup's first action title is the cancel title when any entry in counts carries
            // the current user's id, and the like title otherwise. PopupItemClickListener reads
            // this title to decide between adding and removing the like, and update() refreshes
            // the shown popup.
            if (itemsBean.counts != null && itemsBean.counts.size() > 0) {
                boolean ispraise = false;
                for (CircleListBean.DataBean.ItemsBean.CountsBean bean : itemsBean.counts) {//朋友圈赞列表
                    // The ids are compared as strings, so a null bus_id never matches.
                    if (String.valueOf(bean.user_id).equals(User.get().getBus_id())) {
                        ispraise = true;
                    }
                }
                if (ispraise) {
                    circleViewHolder.snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
                } else {
                    circleViewHolder.snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
                }
                circleViewHolder.snsPopupWindow.update();

                circleViewHolder.praiseListView.setVisibility(View.VISIBLE);
                circleViewHolder.praiseListView.setDatas(itemsBean.counts);
                circleViewHolder.praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Tapping a liker opens that user's detail page, with the id passed as a
                        // string extra.
                        CircleListBean.DataBean.ItemsBean.CountsBean countsBean = itemsBean.counts.get(position);
                        Intent intent = new Intent(context, CircleUserDetailActivity.class);
                        intent.putExtra("id", "" + countsBean.user_id);
                        context.startActivity(intent);
                    }
                });
            } else {
                circleViewHolder.snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
                circleViewHolder.snsPopupWindow.update();
                circleViewHolder.praiseListView.setVisibility(View.GONE);
            }

            if (itemsBean.comments != null && itemsBean.comments.size() > 0) {
                circleViewHolder.commentList.setVisibility(View.VISIBLE);
                circleViewHolder.commentList.setDatas(itemsBean.comments);
                circleViewHolder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        CircleListBean.DataBean.ItemsBean.CommentsBean commentsBean = itemsBean.comments.get(commentPosition);
                        // Tapping one's own comment opens the copy/delete dialog. Tapping anyone
                        // else's opens the fragment's input as a REPLY, with a config that carries
                        // the post id and index, the comment's index and id, and the user being
                        // answered.
                        if (!TextUtils.isEmpty(User.get().getBus_id()) && commentsBean.user_id == Long.valueOf(User.get().getBus_id())) {
                            showDialog(commentsBean.comment_id, commentsBean.content, commentPosition, realPos);
                        } else {
                            CommentConfig config = new CommentConfig();
                            config.circle_id = itemsBean.circle_id;
                            config.circlePosition = realPos;
                            config.commentType = CommentConfig.Type.REPLY;
                            config.to_user_id = commentsBean.user_id;
                            config.commentPosition = commentPosition;
                            config.comment_id = commentsBean.comment_id;
                            config.to_user_nickname = commentsBean.user_nickname;
                            discoverFragment.updateEditTextBodyVisible(View.VISIBLE, config);
                        }
                    }
                });
            } else {
                circleViewHolder.commentList.setVisibility(View.GONE);
            }

            // The divider lin_dig shows only when the post has both likes and comments, while
            // digCommentBody below shows when it has at least one of them.
            if (itemsBean.counts != null && itemsBean.counts.size() > 0 && itemsBean.comments != null && itemsBean.comments.size() > 0) {
                circleViewHolder.lin_dig.setVisibility(View.VISIBLE);
            } else {
                circleViewHolder.lin_dig.setVisibility(View.GONE);
            }
            circleViewHolder.ivComplaints.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes null as the text when the post has no content object.
                    discoverFragment.complaints(itemsBean.circle_id, itemsBean.user_nickname, itemsBean.content == null ? null : itemsBean.content.text);
                }
            });
            if ((itemsBean.counts != null && itemsBean.counts.size() != 0) || (itemsBean.comments != null && itemsBean.comments.size() != 0)) {
                circleViewHolder.digCommentBody.setVisibility(View.VISIBLE);
            } else {
                circleViewHolder.digCommentBody.setVisibility(View.GONE);
            }

            // A new listener on each bind carries this post's index and id, so the holder's reused
            // popup always acts on the post now bound.
            circleViewHolder.snsPopupWindow.setmItemClickListener(new PopupItemClickListener(realPos,
                    itemsBean.circle_id));

            circleViewHolder.snsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    circleViewHolder.snsPopupWindow.showPopupWindow(v);
                }
            });
            circleViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting a post goes through the fragment's confirmation dialog with the
                    // post's index in items.
                    discoverFragment.showDeleteDialog(itemsBean.circle_id, realPos);
                }
            });
        } else {
            //设置头部信息
            HeadViewHolder viewHolder = (HeadViewHolder) holder;
            // The header binds only when data is present; otherwise its views are left as they
            // are.
            CircleListBean.DataBean dataBean = circleListBean == null ? null : circleListBean.data;
            if (dataBean != null) {
                // Also stores the nickname in the MyApp.user preferences under "circle_name", but
                // only when the name is not empty.
                if (StringUtils.notNull(dataBean.user_nickname)) {
                    viewHolder.tvName.setText(StringUtils.notNull(dataBean.user_nickname) ? dataBean.user_nickname : "");
                    //存储当前用户名字
                    MyApp.user.edit().putString("circle_name", dataBean.user_nickname).apply();
                }

                // Same URL rule as the post avatars; the background falls back to icon_head_bg.
                Picasso.with(context).load(TextUtils.isEmpty(dataBean.user_avatar) ? "error" : dataBean.user_avatar.contains("http") ? dataBean.user_avatar : Net.image_base_url + dataBean.user_avatar).error(R.drawable.default_servicebrand_contact).into(viewHolder.ivHead);
                Picasso.with(context).load(TextUtils.isEmpty(dataBean.user_bg) ? "error" : dataBean.user_bg.contains("http") ? dataBean.user_bg : Net.image_base_url + dataBean.user_bg).error(R.drawable.icon_head_bg).into(viewHolder.ivBg);

                viewHolder.ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CircleUserDetailActivity.class);
                        // The header avatar opens the current user's own detail page, using bus_id
                        // as the id.
                        intent.putExtra("id", User.get().getBus_id());
                        context.startActivity(intent);
                    }
                });
                viewHolder.ivBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        discoverFragment.showDialog();
                    }
                });
            }
        }
    }

    /**
     * 评论操作弹出框（复制、删除）
     */
    public void showDialog(final long comment_id, final String content, final int commentPos, final int circlePos) {
        // The copy button copies the comment text and dismisses. The delete button dismisses first
        // and then gives the fragment the comment id, the comment's index and the post's index, so
        // it can remove the right entry.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.sele_dialog_layout, null, false);
        TextView tv_copy = view.findViewById(R.id.tv_copy);
        TextView tv_delete = view.findViewById(R.id.tv_delete);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制事件
                copyContent(content);
                alertDialog.dismiss();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                discoverFragment.deleteComment(comment_id, commentPos, circlePos);
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; the code does not check whether any posts exist.
        if (position == 0) {
            return HEAD_TYPE;
        } else {
            return CIRCLE_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // With no posts this returns 1, so the header still shows; otherwise it returns size plus
        // HEAD_NUM, e.g. five posts give six rows.
        if (circleListBean == null || circleListBean.data == null || circleListBean.data.items == null || circleListBean.data.items.size() == 0) {
            return 1;
        }
        return circleListBean.data.items.size() + HEAD_NUM;
    }


    @Override
    public void onClick(View view) {
        // Does nothing when no listener has been set.
        if (listener != null)
            listener.click(view);
    }

    /**
     * 复制到剪贴板
     *
     * @param content
     */
    public void copyContent(String content) {
        // Uses the older android.text.ClipboardManager and its setText, then shows a short
        // confirmation toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content);
        Toaster.show("已复制");
    }

    /**
     * Holds the single thumbnail view of one grid cell in ImageAdapter.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
        }
    }

    //定义监听事件
    public interface OnClickListener {
        void click(View view);
    }

    //对外设置监听事件
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }


    /**
     * Holds the header's background, avatar and nickname views.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivBg;
        private ImageView ivHead;
        private TextView tvName;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ivBg = itemView.findViewById(R.id.iv_bg);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Holds one post row's views. It is an inner class because it builds its SnsPopupWindow with
     * the adapter's context.
     */
    public class CircleViewHolder extends RecyclerView.ViewHolder {
        private ImageView headIv;
        private TextView nameTv, urlTipTv, contentTv, timeTv, deleteBtn;
        private ImageView ivComplaints;
        private CommentListView commentList;
        private PraiseListView praiseListView;
        private ImageView snsBtn;
        private LinearLayout digCommentBody;
        private SnsPopupWindow snsPopupWindow;
        private RecyclerView rv_image;
        private View lin_dig;

        public CircleViewHolder(View itemView) {
            super(itemView);
            headIv = itemView.findViewById(R.id.headIv);
            nameTv = itemView.findViewById(R.id.nameTv);
            urlTipTv = itemView.findViewById(R.id.urlTipTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            ivComplaints = itemView.findViewById(R.id.iv_complaints);
            snsBtn = itemView.findViewById(R.id.snsBtn);
            digCommentBody = itemView.findViewById(R.id.digCommentBody);
            praiseListView = itemView.findViewById(R.id.praiseListView);
            commentList = itemView.findViewById(R.id.commentList);
            rv_image = itemView.findViewById(R.id.rv_image);
            lin_dig = itemView.findViewById(R.id.lin_dig);
            // One popup per holder, reused across binds; onBindViewHolder rewrites its first title
            // and its click listener each time.
            snsPopupWindow = new SnsPopupWindow(context);
            headIv.setTag(itemView);
        }
    }

    /**
     * Handles the popup's actions for one bound post: action 0 toggles the like and action 1 opens
     * a public comment input.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0:
                    // 防止快速重复点击
                    if (System.currentTimeMillis() - mLasttime < 700)
                        return;
                    mLasttime = System.currentTimeMillis();
                    // The like title means the user has not liked the post yet, so 1 asks the
                    // fragment to add the like; any other title sends 0 to remove it.
                    if ("赞".equals(actionitem.mTitle.toString())) {//赞
                        discoverFragment.addOrDeleFavorite(mCirclePosition, circle_id, 1);
                    } else {//取消
                        discoverFragment.addOrDeleFavorite(mCirclePosition, circle_id, 0);
                    }
                    break;
                case 1:
                    // A PUBLIC comment on the post itself, so no reply target is set.
                    CommentConfig config = new CommentConfig();
                    config.circle_id = circle_id;
                    config.circlePosition = mCirclePosition;
                    config.commentType = CommentConfig.Type.PUBLIC;
                    discoverFragment.updateEditTextBodyVisible(View.VISIBLE, config);
                    break;
                default:
                    break;
            }
        }

        private String mFavorId;
        private long circle_id;
        private CircleListBean.DataBean.ItemsBean mCircleItem;
        /**
         * Time in milliseconds of the last accepted like tap, used by the 700 ms guard.
         */
        private long mLasttime = 0;
        private int mCirclePosition;

        public PopupItemClickListener(int circle_position, long circle_id) {
            this.circle_id = circle_id;
            mCirclePosition = circle_position;
        }
    }

    /**
     * Shows one post's images as square thumbnails; onBindViewHolder creates it only when the
     * image list is not empty.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private CircleListBean.DataBean.ItemsBean.ContentBean contentBean;

        public ImageAdapter(CircleListBean.DataBean.ItemsBean.ContentBean contentBean) {
            this.contentBean = contentBean;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.content_image_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            final CircleListBean.DataBean.ItemsBean.ContentBean.ImageBean imageBean = contentBean.image.get(position);
            // Loads with RGB_565 (2 bytes per pixel), resized to px by px and center-cropped to
            // fill the square cell, using the same URL rule as the avatars.
            Picasso.with(context)
                    .load(TextUtils.isEmpty(imageBean.url) ? "error" : imageBean.url.contains("http") ? imageBean.url : Net.image_base_url + imageBean.url)
                    .config(Bitmap.Config.RGB_565)
                    .resize(px, px)
                    .centerCrop()
                    .into(holder.iv_photo);
            //圈图片点击事件
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects the raw url fields, without the base-URL prefix, and opens the
                    // photo viewer with the whole array and the tapped index.
                    String[] imageUrls = new String[contentBean.image.size()];
                    for (int i = 0; i < contentBean.image.size(); i++) {
                        imageUrls[i] = contentBean.image.get(i).url;
                    }
                    Intent intent = new Intent(context, UserCirclePhotoNoDesActivity.class);
                    intent.putExtra("images", imageUrls);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return contentBean.image.size();
        }
    }
}
