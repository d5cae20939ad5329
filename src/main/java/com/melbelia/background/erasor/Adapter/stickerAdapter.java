/*
 * Backs a list or grid widget with sticker images given as drawable resource ids. Each getView
 * call inflates a fresh stickeritem row and has Glide load the id at that position into the row's
 * image view. getItem and getItemId both return the position itself.
 */
package com.melbelia.background.erasor.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbelia.background.erasor.Activitys.ImageBackgroundActivity;
import com.melbelia.background.erasor.R;

public class stickerAdapter extends BaseAdapter {
    /**
     * context and inflater are static, so each new adapter replaces them for all instances.
     */
    static Context context;
    private static LayoutInflater inflater;
    int[] imageId;

    public class Holder {
        ImageView img;
        TextView tv;

        public Holder() {
        }
    }

    public stickerAdapter(ImageBackgroundActivity editor, int[] images) {
        context = editor;
        this.imageId = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.imageId.length;
    }

    public Object getItem(int position) {
        // Callers get the boxed position back, not the resource id.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.stickeritem, null);
        holder.img = rowView.findViewById(R.id.imageViewanim);
        Glide.with(context).load(Integer.valueOf(this.imageId[position])).into(holder.img);
        return rowView;
    }
}
