/*
 * Shows user rows that can be swiped to reveal a delete action and dragged, kept in the adapter's
 * own list mDatas. refreshData appends rows, move reorders them, and a delete tap removes one;
 * each change is paired with a notify call that matches it. Every bind calls closeOpened on the
 * ItemTouchHelperExtension and attaches a touch listener that starts a drag on finger down, so
 * setItemTouchHelperExtension must be called before the first bind. Tapping the avatar opens
 * OtherHomeActivity, tapping ll_right opens DefaultMessagesActivity, and tapping delete first
 * tells the IDeleteListener, if one is set, and then removes the row.
 */
package com.lorderex.bansui.ui.main.myset.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorderex.bansui.R;
import com.lorderex.bansui.ui.chat.DefaultMessagesActivity;
import com.lorderex.bansui.ui.main.home.OtherHomeActivity;
import com.lorderex.bansui.ui.main.home.model.HomeBean;
import com.lorderex.bansui.utils.ImageLoader;
import com.lorderex.bansui.widget.itemtouch.Extension;
import com.lorderex.bansui.widget.itemtouch.ItemTouchHelperExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared over the generic ViewHolder, but onCreateViewHolder only ever builds
 * ItemSwipeWithActionWidthViewHolder, so the ItemBaseViewHolder cast in onBindViewHolder always
 * succeeds.
 */
public class ScreenRosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HomeBean.DataBean> mDatas;
    private ItemTouchHelperExtension mItemTouchHelperExtension;
    /**
     * When null, delete taps still remove the row but nobody is told.
     */
    public IDeleteListener mIDeleteListener;
    private String mToken;

    public ScreenRosterAdapter(Context context) {
        this.context = context;
        mDatas = new ArrayList<>();
    }

    public void setToken(String token) {
        mToken = token;
    }


    public void setItemTouchHelperExtension(ItemTouchHelperExtension itemTouchHelperExtension) {
        mItemTouchHelperExtension = itemTouchHelperExtension;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View viewHomeNear = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_near_screen, parent, false);
        return new ItemSwipeWithActionWidthViewHolder(viewHomeNear);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Runs on every bind, so a null mItemTouchHelperExtension throws here as soon as the first
        // row is shown.
        mItemTouchHelperExtension.closeOpened();
        final ItemBaseViewHolder baseViewHolder = (ItemBaseViewHolder) holder;
        // For a position outside the list, the holder keeps whatever content and listeners it had
        // before.
        if (position < mDatas.size()) {
            final HomeBean.DataBean dataBean = mDatas.get(position);
            baseViewHolder.bind(dataBean);
            baseViewHolder.mUserHeaderIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String  nickname = dataBean.getNickname();
                    int userUid = dataBean.getUid();
                    String avatar = dataBean.getAvatar();
                    Intent intent = new Intent(context, OtherHomeActivity.class);
                    intent.putExtra("user_name", nickname);
                    // Passed as a String here but as an int to DefaultMessagesActivity below, so
                    // each receiver must read the extra with the matching type.
                    intent.putExtra("user_uid", String.valueOf(userUid));
                    intent.putExtra("avter", avatar);
                    context.startActivity(intent);
                }
            });
            baseViewHolder.ll_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DefaultMessagesActivity.class);
                    intent.putExtra("user_name", dataBean.getNickname());
                    intent.putExtra("user_uid", dataBean.getUid());
                    intent.putExtra("avter", dataBean.getAvatar());
                    context.startActivity(intent);
                }
            });
            if (holder instanceof ItemSwipeWithActionWidthViewHolder) {
                ItemSwipeWithActionWidthViewHolder viewHolder = (ItemSwipeWithActionWidthViewHolder) holder;
                viewHolder.mActionViewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A second tap while the row is being removed has no position left.
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        if (mIDeleteListener != null) {
                            mIDeleteListener.onDelete(dataBean);
                        }
                        // The position is read at tap time, not taken from bind time, because
                        // earlier removals shift rows. For example, in [A,B,C] deleting A moves C
                        // from 2 to 1, and the delete tap on C then removes index 1.
                        doDelete(holder.getAdapterPosition());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The caller must pass a current index within 0..size-1; the notify call keeps the
     * RecyclerView in step with mDatas.
     */
    private void doDelete(int adapterPosition) {
        mDatas.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    /**
     * The item ends at position to, as notifyItemMoved shows it. For example, from 1 to 4 on
     * [A,B,C,D,E] gives [A,C,D,E,B].
     */
    public void move(int from, int to) {
        // After remove the list is one shorter, so add accepts any to in 0..size-1 of the original
        // list, and both from and to must fall in that range.
        HomeBean.DataBean prev = mDatas.remove(from);
        mDatas.add(to, prev);
        notifyItemMoved(from, to);
    }

    public void clearData() {
        // No notify call is made here, but the next refreshData sees an empty list and redraws
        // everything with notifyDataSetChanged.
        mDatas.clear();
    }

    public void refreshData(List<HomeBean.DataBean> dataBeen) {
        // Appending to a non-empty list animates only the new range. For example, 3 existing rows
        // plus 2 new ones insert at start 3 with count 2. An empty list gets a full redraw
        // instead.
        if (mDatas.size() > 0) {
            int startPosition = mDatas.size();
            mDatas.addAll(dataBeen);
            notifyItemRangeInserted(startPosition, dataBeen.size());
        } else {
            mDatas.addAll(dataBeen);
            notifyDataSetChanged();
        }
    }

    /**
     * Holder created for every row; through Extension it reports the width of its action
     * container.
     */
    class ItemSwipeWithActionWidthViewHolder extends ItemBaseViewHolder implements Extension {
        View mActionViewDelete;
        public ItemSwipeWithActionWidthViewHolder(View itemView) {
            super(itemView);
            mActionViewDelete = itemView.findViewById(R.id.view_list_repo_action_delete);
        }
        @Override
        public float getActionWidth() {
            // View.getWidth gives 0 until the container has been laid out.
            return mActionContainer.getWidth();
        }
    }

    class ItemNoSwipeViewHolder extends ItemBaseViewHolder {
        public ItemNoSwipeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The fields are private, but the outer adapter reads mUserHeaderIv and ll_right directly,
     * which Java allows because this class is nested in the same top-level class.
     */
    class ItemBaseViewHolder extends RecyclerView.ViewHolder {
        private ImageView mUserHeaderIv;
        private ImageView mVipIcon;
        private TextView mUserNameTv;
        private TextView mUserAgeTv;
        private TextView mUserContentTv;
        private ImageView mLikeIcon;
        private final LinearLayout mVipLayout;
        View mViewContent;
        View mActionContainer;
        private LinearLayout ll_right;

        public ItemBaseViewHolder(View itemView) {
            super(itemView);
            mUserHeaderIv = itemView.findViewById(com.lorderex.bansui.R.id.iv_near);
            mUserNameTv = itemView.findViewById(com.lorderex.bansui.R.id.tv_name);
            mUserAgeTv = itemView.findViewById(com.lorderex.bansui.R.id.tv_age);
            mUserContentTv = itemView.findViewById(com.lorderex.bansui.R.id.tv_content);
            mVipIcon = itemView.findViewById(com.lorderex.bansui.R.id.civ_vip);
            mLikeIcon = itemView.findViewById(R.id.iv_like);
            mVipLayout = itemView.findViewById(R.id.vip_layout);
            mViewContent = itemView.findViewById(R.id.item_layout);
            mActionContainer =  itemView.findViewById(R.id.view_list_repo_action_container);
            ll_right = itemView.findViewById(R.id.ll_right);
        }

        public void bind(final HomeBean.DataBean dataBean) {
            mUserNameTv.setText(dataBean.getNickname());
            mUserAgeTv.setText(dataBean.getAge() + "/" + dataBean.getCity());
            mUserContentTv.setText(dataBean.getSignature());
            ImageLoader.loadToUrl(ScreenRosterAdapter.this.context, mUserHeaderIv, dataBean.getAvatar());
            // Always false, so a recycled row's selected like state is cleared on every bind.
            boolean like = false;
            mLikeIcon.setSelected(like);
            boolean isVip = dataBean.getVip_level() == 4 ? true : false;
            mVipLayout.setVisibility(isVip ? View.VISIBLE : View.GONE);

            // A drag starts on finger down with no long press, and returning true for every event
            // marks the whole gesture as handled by the item view.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mItemTouchHelperExtension.startDrag(ItemBaseViewHolder.this);
                    }

                    return true;
                }
            });
        }

    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setIDeleteListener(IDeleteListener IDeleteListener) {
        mIDeleteListener = IDeleteListener;
    }
    /**
     * onDelete runs before the row is removed, so the given item is still in the list when the
     * listener sees it.
     */
    public interface IDeleteListener {
        void onDelete(HomeBean.DataBean dataBean);
    }
}
