/*
 * Binds a grid of image URLs, showing each as a square whose side comes from maxWidth. URLs ending
 * in .gif play as animations through Fresco, and the rest load through Glide. The three-argument
 * constructor also adds a scroll listener to the given RecyclerView that pauses Glide requests
 * while the list is dragged or settling and resumes them when it stops. Callers set maxWidth and
 * the click listener before items are bound or tapped, and after the one-argument constructor they
 * call setList before the list is counted.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.starin.R;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeGvAdapter extends RecyclerView.Adapter<HomeGvAdapter.MyHolder> {
    private List<String> list;
    private Context mContext;

    /**
     * Width the tile size comes from; if it stays 0, every tile is sized 0 by 0.
     */
    private int maxWidth;
    private onItemClickListener clickListener;

    public void setClickListener(onItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Leaves list null, so setList must be called before getItemCount runs.
     */
    public HomeGvAdapter( Context context) {
        mContext = context;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public HomeGvAdapter(List<String> list, Context context, RecyclerView rv) {
        this.list = list;
        mContext = context;
        // scrollListener is set by a field initializer, which runs before this constructor body,
        // so it already holds the listener here.
        rv.addOnScrollListener(scrollListener);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyHolder(View.inflate(mContext, R.layout.item_home_gvitem, null));
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int position) {
        // The match is case-sensitive, so a URL ending in .GIF takes the Glide branch.
        if (list.get(position).endsWith(".gif")) {
            myHolder.star_item_gif.setVisibility(View.VISIBLE);
            myHolder.star_item_img.setVisibility(View.GONE);
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setUri(list.get(position)).setAutoPlayAnimations(true).build();
            myHolder.star_item_gif.setController(mDraweeController);
            ViewGroup.LayoutParams lp = myHolder.star_item_gif.getLayoutParams();
            // The side is two fifths of maxWidth, divided first in integers: 1080 gives 1080 / 5 *
            // 2 = 432, and 1083 gives 216 * 2 = 432 as well.
            lp.width = maxWidth / 5 * 2;
            lp.height = maxWidth / 5 * 2;
            myHolder.star_item_gif.setLayoutParams(lp);
        } else {
            // A recycled holder may have shown a GIF before.
            myHolder.star_item_gif.setVisibility(View.GONE);
            myHolder.star_item_img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(list.get(position)).into(myHolder.star_item_img);
            ViewGroup.LayoutParams lp = myHolder.star_item_img.getLayoutParams();
            lp.width = maxWidth / 5 * 2;
            lp.height = maxWidth / 5 * 2;
            myHolder.star_item_img.setLayoutParams(lp);

        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position from this bind. clickListener has no null check, so it must
                // be set before any tap.
                clickListener.onClick(position);
            }
        });

    }

    public interface onItemClickListener {
        void onClick(int pos);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                //当drag或fling时，取消加载图片的请求
                case RecyclerView.SCROLL_STATE_IDLE://停止滑动
                    // Errors from Glide.with are printed and ignored, so a scroll state change
                    // never throws.
                    try {
                        if (mContext != null) {
                            Glide.with(mContext).resumeRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING://拖动滑动
                    try {
                        if (mContext != null) {
                            Glide.with(mContext).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动
                    try {
                        if (mContext != null) {
                            Glide.with(mContext).pauseRequests();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView star_item_img;
        SimpleDraweeView star_item_gif;

        public MyHolder(View itemView) {
            super(itemView);
            star_item_img = (ImageView) itemView.findViewById(R.id.star_item_img);
            star_item_gif = (SimpleDraweeView) itemView.findViewById(R.id.star_item_gif);
        }
    }
}
