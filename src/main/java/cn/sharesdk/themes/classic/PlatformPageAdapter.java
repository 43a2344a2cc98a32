/*
 * Feeds the share sheet's GridView with one cell per item of the list the page passes in, and each
 * item must be a Platform. A tap on a cell calls back into the page's share, which closes the
 * sheet and shares. The subclass fixes the column count, and the page reads it when it builds the
 * grid.
 */
package cn.sharesdk.themes.classic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;

/**
 * The platform grid of the classic share sheet: one round mark with the platform's name below
 * it per platform; a tap shares through that platform.
 */
public class PlatformPageAdapter extends BaseAdapter {
    /**
     * Cells take these in turn by position; for example, position 7 gets index 7 % 5 = 2.
     */
    private static final int[] COLORS = {0xFF2BB24C, 0xFF8BC34A, 0xFF1E88E5, 0xFFFBC02D, 0xFFE53935};

    private final PlatformPage page;
    private final ArrayList<Object> data;
    private final int columns;

    protected PlatformPageAdapter(PlatformPage page, ArrayList<Object> data, int columns) {
        this.page = page;
        this.data = data;
        this.columns = columns;
    }

    public int getColumns() {
        return columns;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A recycled cell keeps its gravity, colour, size and single line; the mark, name and
        // listener are set on every call because the cell may now show another position.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.DKGRAY);
            cell.setTextSize(12);
            cell.setSingleLine();
        }
        final Platform platform = (Platform) data.get(position);
        // The mark is 48 dp square; at density 3.0 that is 144 px.
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(COLORS[position % COLORS.length]);
        mark.setSize(size, size);
        cell.setCompoundDrawablesWithIntrinsicBounds(null, mark, null, null);
        cell.setText(platform.getName());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.share(platform);
            }
        });
        return cell;
    }
}
