/*
 * Binds image URL strings to RecyclerView rows through the nested holder, which looks up the
 * network image and the animated image once per inflated row. onBindViewHolder picks the view by
 * the URL's ending: ".gif" goes to the animated view through a Fresco controller that starts
 * playing once loaded, anything else goes to the network image through the app-wide image loader,
 * and the other view is hidden. Only the network image gets this adapter as its click listener;
 * onClick passes that view's URL tag to the registered listener.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.views.CustomSelfFitNetworkImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CardDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<String> datas;
    private Context mContext;
    private ItemClickListener itemClickListener;
    /**
     * Holds the most recently created or bound holder; binding reads its views from this field
     * after setting it.
     */
    private ViewHolder viewHolder;

    public CardDetailsAdapter(Context mContext, List<String> data) {

        this.mContext = mContext;
        this.datas = data;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(mContext);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = View.inflate(mContext, R.layout.item_card_detail, null);
        viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    private DisplayImageOptions displayImageOptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // bind to the holder being recycled, not the last one created
        this.viewHolder = (ViewHolder) holder;
        // A new option set is built on every bind and kept in the field; the loads below go
        // through the app's own loader, not through these options.
        displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        String bean = datas.get(i);
        this.viewHolder.details_iv.setDefaultImage(true);
        this.viewHolder.details_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The row's URL is the payload that onClick hands to the listener.
        this.viewHolder.details_iv.setTag(bean);
        this.viewHolder.details_iv.setOnClickListener(this);
        // A null URL skips both branches, leaving visibility as the reused row had it, and its
        // null tag makes onClick drop clicks on that row.
        if (bean != null) {
            // The check is case-sensitive, so a URL ending in ".GIF" takes the still-image path.
            if (bean.endsWith(".gif")) {
                // animated gifs are shown through Fresco
                viewHolder.star_iv.setVisibility(View.VISIBLE);
                viewHolder.details_iv.setVisibility(View.GONE);
                Uri uri = Uri.parse(bean);
                DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                this.viewHolder.star_iv.setController(controller);
            } else {
                viewHolder.star_iv.setVisibility(View.GONE);
                viewHolder.details_iv.setVisibility(View.VISIBLE);
                this.viewHolder.details_iv.setImageUrl(bean, App.getInstance().mImageLoader);
            }
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list must be non-null whenever the RecyclerView asks
        // for a count.
        return datas.size();
    }


    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        Object cardsBeen = v.getTag();
        switch (v.getId()) {
            case R.id.details_iv:
                // Both a listener and a tag are needed; no type argument is passed because only
                // this one view is handled.
                if (itemClickListener != null && cardsBeen != null) {
                    itemClickListener.onItemClick(v, cardsBeen);
                }
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CustomSelfFitNetworkImageView details_iv;
        SimpleDraweeView star_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            details_iv = (CustomSelfFitNetworkImageView) itemView.findViewById(R.id.details_iv);
            star_iv = (SimpleDraweeView) itemView.findViewById(R.id.star_iv);
        }
    }

    public interface ItemClickListener {
        public void onItemClick(View view, Object cardsBeen);

    }
}
