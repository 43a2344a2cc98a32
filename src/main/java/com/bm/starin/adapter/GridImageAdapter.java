package com.bm.starin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.utils.ItemCallBack;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Grid of the picked media of a new post. While fewer than selectMax are picked, an "add" cell
 * follows them. Each picked cell has a delete button, reports taps with its index in the list,
 * and starts a drag on a long press (the drag itself is done by {@link ItemCallBack}).
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list: deletes remove from it, so the caller and the drag callback see them.
     */
    private List<LocalMedia> list;
    private int selectMax = 9;
    private onAddPicClickListener mOnAddPicClickListener;
    private showPopwindow mShowPopwindow;
    private MyHideImg mMyHideImg;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener, List<LocalMedia> list) {
        this.mContext = context;
        this.mOnAddPicClickListener = onAddPicClickListener;
        this.list = list;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * The path of the picture at that place, or "" past the end of the list.
     */
    public String getPath(int position) {
        return position < list.size() ? list.get(position).getPath() : "";
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setShowPopwindow(showPopwindow showPopwindow) {
        this.mShowPopwindow = showPopwindow;
    }

    public void setMyHideImg(MyHideImg myHideImg) {
        this.mMyHideImg = myHideImg;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setLongClickLintener(OnItemLongClickListener itemLongClickListener) {
        this.mItemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    private boolean isAddCell(int position) {
        return position == list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (isAddCell(position)) {
                    // The caller's choice between camera and album comes first where it has one.
                    if (mShowPopwindow != null) {
                        mShowPopwindow.showPop();
                    } else {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                } else if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position, v);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // The add cell is not dragged.
                if (position == RecyclerView.NO_POSITION || isAddCell(position) || mItemLongClickListener == null) {
                    return false;
                }
                mItemLongClickListener.onItmeLongClick(holder);
                return true;
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || isAddCell(position)) {
                    return;
                }
                list.remove(position);
                // The add cell may come back, so the whole grid is redrawn.
                notifyDataSetChanged();
                // With nothing left the caller swaps the grid for its add-media row.
                if (list.isEmpty() && mMyHideImg != null) {
                    mMyHideImg.hide();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isAddCell(position)) {
            Glide.with(mContext).clear(holder.iv_image);
            holder.tv_add.setVisibility(View.VISIBLE);
            holder.tv_del.setVisibility(View.GONE);
        } else {
            holder.tv_add.setVisibility(View.GONE);
            holder.tv_del.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(list.get(position).getPath()).into(holder.iv_image);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface showPopwindow {
        void showPop();
    }

    public interface MyHideImg {
        void hide();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnItemLongClickListener {
        void onItmeLongClick(ViewHolder vh);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_add;
        TextView tv_del;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_add = (TextView) itemView.findViewById(R.id.tv_add);
            tv_del = (TextView) itemView.findViewById(R.id.tv_del);
        }
    }
}
