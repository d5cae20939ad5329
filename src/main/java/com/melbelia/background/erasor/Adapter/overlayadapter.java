/*
 * Feeds drawable or colour choices to the ImageBackgroundActivity editor and applies a tapped
 * choice directly to that activity's views. The type field picks the behaviour. Type 3 puts the
 * tapped drawable on rl_overlay at 40% opacity, and row 0 clears it. Type 2 fills img_main_layout
 * with a colour. Any other type puts a drawable behind img_main_layout. In every type except 3,
 * row 0 calls the host's OpenPicker instead of applying a value.
 */
package com.melbelia.background.erasor.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbelia.background.erasor.Activitys.ImageBackgroundActivity;
import com.melbelia.background.erasor.JavaClasses.AppHelper;
import com.melbelia.background.erasor.JavaClasses.Opengallary;
import com.melbelia.background.erasor.R;

public class overlayadapter extends RecyclerView.Adapter<overlayadapter.overlayViewHolder> {
    /**
     * The host editor: its resources and the views that the rows change.
     */
    ImageBackgroundActivity context;
    /**
     * Resource ids, one per row. The row count is this array's length, and index 0 is the action
     * row.
     */
    int[] imageId;
    Opengallary opengallary;
    /**
     * 3 selects overlays, 2 selects colours, and any other value selects drawable backgrounds.
     */
    int type;

    public class overlayViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public overlayViewHolder(View v) {
            super(v);
            this.image = v.findViewById(R.id.imageView);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (overlayadapter.this.type == 3) {
                        if (overlayViewHolder.this.getAdapterPosition() == 0) {
                            // Row 0 of type 3 removes the overlay and returns before any alpha is
                            // set.
                            overlayadapter.this.context.rl_overlay.setBackground(null);
                            return;
                        }
                        overlayadapter.this.context.rl_overlay.setBackground(overlayadapter.this.context.getResources().getDrawable(overlayadapter.this.imageId[overlayViewHolder.this.getAdapterPosition()]));
                        // Alpha 0.4 lets the picture under the overlay show through. Every
                        // non-zero tap sets it again, so it stays at 0.4 once any overlay has been
                        // chosen.
                        overlayadapter.this.context.rl_overlay.setAlpha(0.4f);
                    } else if (overlayadapter.this.type == 2) {
                        // In type 2, row 0 asks the host for its colour picker (code 2), and
                        // imageId holds colour resource ids.
                        if (overlayViewHolder.this.getAdapterPosition() == 0) {
                            overlayadapter.this.opengallary.OpenPicker(2);
                            return;
                        }
                        // Resets the shared AppHelper.customback flag and drops the view's bitmap,
                        // so the colour set next is what the view shows.
                        AppHelper.customback = false;
                        overlayadapter.this.context.img_main_layout.setImageBitmap(null);
                        overlayadapter.this.context.img_main_layout.setBackgroundColor(overlayadapter.this.context.getResources().getColor(overlayadapter.this.imageId[overlayViewHolder.this.getAdapterPosition()]));
                    } else if (overlayViewHolder.this.getAdapterPosition() == 0) {
                        // Code 1 is this path's request to the host picker, kept distinct from the
                        // colour rows' code 2.
                        overlayadapter.this.opengallary.OpenPicker(1);
                    } else {
                        AppHelper.customback = false;
                        overlayadapter.this.context.img_main_layout.setImageBitmap(null);
                        overlayadapter.this.context.img_main_layout.setBackground(overlayadapter.this.context.getResources().getDrawable(overlayadapter.this.imageId[overlayViewHolder.this.getAdapterPosition()]));
                    }
                }
            });
        }
    }

    public overlayadapter(ImageBackgroundActivity editor, int[] images, int type) {
        context = editor;
        this.imageId = images;
        this.type = type;
        // The host editor implements Opengallary and opens the gallery for row 0.
        this.opengallary = context;
    }

    @NonNull
    public overlayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new overlayViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.back_list, viewGroup, false));
    }

    public void onBindViewHolder(@NonNull overlayViewHolder holder, int position) {
        // Row 0 also shows the image at its index, so the first id in each array serves as the
        // icon for the picker or clear action.
        holder.image.setImageDrawable(context.getResources().getDrawable(this.imageId[position]));
    }

    public int getItemCount() {
        return this.imageId.length;
    }
}
