/*
 * Feeds a RecyclerView with one picture cell for each MathPicModel in the supplied list. When
 * editing is enabled, it also adds one trailing add cell. The list is held by reference, so
 * deletions made here also change the caller's list. The view type fixes a cell's look when the
 * cell is created. Binding then attaches click handlers that forward picture taps, deletions and
 * add taps to the single ItemClickListener, if one is set.
 */
package com.iflytek.icola.module_math.modules.auto_assess.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.icola.lib_utils.img_loader.ImgLoader;
import com.iflytek.icola.module_math.R;
import com.iflytek.icola.module_math.modules.auto_assess.model.MathPicModel;

import java.util.ArrayList;
import java.util.List;

public class MathPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for cells backed by a list entry; TYPE_ADD marks the extra trailing cell.
     */
    private static final int TYPE_PIC = 0x00;
    private static final int TYPE_ADD = 0x01;


    /**
     * Decides whether the add cell exists and whether delete icons show; no setter changes it
     * after the constructor runs.
     */
    private boolean mCanEdit = false;
    private List<MathPicModel> mList = new ArrayList<>();

    private ItemClickListener itemClickListener;

    public MathPicAdapter(List<MathPicModel> list, boolean canEdit) {
        mList = list;
        mCanEdit = canEdit;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Adds one slot past the list end only in edit mode, so an empty list still shows the add
        // cell.
        if (mCanEdit) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    /**
     * Example: two pictures in edit mode give a count of 3, so position 2 returns TYPE_ADD and
     * positions 0 and 1 return TYPE_PIC.
     */
    @Override
    public int getItemViewType(int position) {
        // 如果在input状态，最后一位显示为Add
        return position == getItemCount() - 1 && mCanEdit ? TYPE_ADD : TYPE_PIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The look is set here once per view type, and RecyclerView reuses a holder only for the
        // same view type, so binding does not need to reset it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.math_item_pic, null);
        ItemViewHolder holder = new ItemViewHolder(view);
        if (viewType == TYPE_PIC) {
            holder.iv_del.setVisibility(mCanEdit ? View.VISIBLE : View.GONE);
        } else if (viewType == TYPE_ADD) {
            holder.iv_del.setVisibility(View.GONE);
            holder.iv_img.setBackgroundResource(R.drawable.math_item_add_img);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Picture positions are always below mList.size() and read their path from the list; the
        // add cell never indexes the list, since its position equals the list size.
        if (getItemViewType(position) == TYPE_PIC) {
            // 图片加载
            ImgLoader.INSTANCE.loadImage(mList.get(position).getPicPath(), itemHolder.iv_img);
            // 点击删除
            itemHolder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is removed from the shared list before the full refresh, so the
                    // listener's onDelete runs after the list is already shortened.
                    mList.remove(position);
                    notifyDataSetChanged();
                    // 用来通知删除
                    if (itemClickListener != null)
                        itemClickListener.onDelete(position);
                }
            });
            // 图片查看
            itemHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onPicClick(position);
                }
            });
        } else if (getItemViewType(position) == TYPE_ADD) {
            // 图片添加
            itemHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onAddClick();
                }
            });
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        ImageView iv_del;

        private ItemViewHolder(View view) {
            super(view);
            iv_img = view.findViewById(R.id.iv_img);
            iv_del = view.findViewById(R.id.iv_del);
        }
    }

    public interface ItemClickListener {

        public void onPicClick(int index);

        public void onDelete(int index);

        public void onAddClick();
    }
}
