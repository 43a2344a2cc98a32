package com.bm.starin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.starin.R;
import com.bm.starin.bean.GeneralCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the child categories of one general category: each child is its name. Tapping a name
 * reports the TextView (its selected state is the caller's) with type 0 and the child's bean.
 */
public class CategoryAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * A copy: the callers refill one list for every row, and each grid keeps its own row's
     * children.
     */
    private List<GeneralCategoryBean.CategoryBean> listData;
    private ItemClickListener itemClickListener;

    public CategoryAdapter(Context context, List<GeneralCategoryBean.CategoryBean> list) {
        this.mContext = context;
        this.listData = new ArrayList<>(list);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(parent);
        }
        bindView(convertView, position);
        return convertView;
    }

    View newView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
    }

    void bindView(View view, int position) {
        GeneralCategoryBean.CategoryBean bean = listData.get(position);
        TextView star_name = (TextView) view.findViewById(R.id.star_name);
        star_name.setText(bean.name);
        star_name.setTag(bean);
        star_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int type = -1;
        switch (v.getId()) {
            case R.id.star_name:
                type = 0;
                break;
        }
        if (itemClickListener != null) {
            itemClickListener.click((TextView) v, type, v.getTag());
        }
    }

    public interface ItemClickListener {
        void click(TextView v, int type, Object tag);
    }
}
