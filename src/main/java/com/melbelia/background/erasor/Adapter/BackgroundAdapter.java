/*
 * Shows a list of background images in a RecyclerView, one image per row. Each row is inflated
 * from the back_list layout. Binding takes the drawable resource id that the row's Back_model
 * returns from getBack_big and puts that drawable on the row's image view. The adapter keeps the
 * caller's list itself, so the row count follows that list.
 */
package com.melbelia.background.erasor.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbelia.background.erasor.Model.Back_model;
import com.melbelia.background.erasor.R;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.backAdapterViewHolder> {
    public class backAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public backAdapterViewHolder(View v) {
            super(v);
            this.image = v.findViewById(R.id.imageView);
        }
    }


    private Context context;

    private ArrayList<Back_model> BackList = new ArrayList<>();

    public BackgroundAdapter(Context context, ArrayList<Back_model> BackList) {
        this.context = context;
        this.BackList = BackList;
    }

    @NonNull
    public backAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new backAdapterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.back_list, viewGroup, false));
    }

    public void onBindViewHolder(@NonNull backAdapterViewHolder holder, int position) {
        // The model holds a resource id rather than an image, and getDrawable resolves that id
        // through the context given to the constructor.
        holder.image.setImageDrawable(this.context.getResources().getDrawable(this.BackList.get(position).getBack_big()));
    }

    public int getItemCount() {
        return this.BackList.size();
    }
}
