/*
 * Feeds a flow layout of tags, inflating one item_new_categroy TextView for each item and showing
 * the item as its text.
 */
package com.bm.starin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bm.starin.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class NewCategroyAdapter<T> extends TagAdapter {
    private Context mContext;

    public void setmTagDatas(List<T> mTagDatas) {
        this.mTagDatas = mTagDatas;
    }

    private List<T> mTagDatas;
    public NewCategroyAdapter(List<T> datas,Context context) {
        super(datas);
        this.mTagDatas=datas;
        this.mContext=context;
    }

    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        TextView tv= (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_new_categroy, parent, false);
        // The item is cast to String, so each item must be a String whatever T is.
        tv.setText((String) o);
        return tv;
    }

    @Override
    public boolean setSelected(int position, Object t) {
        return super.setSelected(position, t);
    }
}
