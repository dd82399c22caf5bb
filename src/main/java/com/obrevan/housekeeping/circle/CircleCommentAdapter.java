/*
 * Turns a list of CircleCommentDto into rows of the item_content_circle layout, each showing
 * author, publish date and comment text. Rows are recycled through a holder kept in the view tag.
 * getCount reads the caller's list directly, so changes to that list appear once the list view
 * redraws.
 */
package com.obrevan.housekeeping.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huaweiji.healson.util.StrUtils;
import com.kxyiyang.housekeeping.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CircleCommentAdapter extends BaseAdapter {
    private List<CircleCommentDto> lifeRecordDtos;
    private DisplayImageOptions options;


    public CircleCommentAdapter(List<CircleCommentDto> lis) {
        this.lifeRecordDtos = lis;
    }

    @Override
    public int getCount() {
        return lifeRecordDtos.size();
    }

    /**
     * The index itself is returned; getView looks the DTO up by that same index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        RecordHolder holder = null;

        // A new row is inflated only when no recycled view is given. Its three TextViews are found
        // once and stored in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_circle, parent, false);
            holder = new RecordHolder();
            holder.tv_author = (TextView) view.findViewById(R.id.tv_author);
            holder.tv_publishdate = (TextView) view.findViewById(R.id.tv_publishdate);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecordHolder) view.getTag();
        }

        CircleCommentDto dto = lifeRecordDtos.get(position);
        // Only an isAnonymous value of 0 shows the author's name; any other value shows the fixed
        // anonymous label instead.
        if(dto.getIsAnonymous()==0) {
            holder.tv_author.setText(StrUtils.defIfNull(dto.getAuthor(), ""));
        }else{
            holder.tv_author.setText("匿名:");
        }

        // Each text field goes through StrUtils.defIfNull with an empty-string default, so a
        // recycled row is overwritten rather than keeping the previous item's text.
        holder.tv_publishdate.setText(StrUtils.defIfNull(dto.getPublishDate(), ""));
        holder.tv_content.setText(StrUtils.defIfNull(dto.getComment(), ""));
        return view;
    }

    private static class RecordHolder {

        private TextView tv_author;
        private TextView tv_publishdate;
        private TextView tv_content;

    }


}
