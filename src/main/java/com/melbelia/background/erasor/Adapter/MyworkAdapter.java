/*
 * Lists saved image files by path in a RecyclerView and lets the user open or share each one.
 * Binding decodes the row's file into a bitmap. Each of the row's three share buttons turns the
 * same path into a content URI through the app's FileProvider authority and starts a chooser for
 * an ACTION_SEND intent; two of these intents are limited to a fixed target package. A tap
 * elsewhere on the row passes the path to the OnItemClick callback, which the constructor takes
 * from the context, so that context must implement OnItemClick.
 */
package com.melbelia.background.erasor.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melbelia.background.erasor.Interface.OnItemClick;
import com.melbelia.background.erasor.R;

import java.io.File;
import java.util.ArrayList;

public class MyworkAdapter extends RecyclerView.Adapter<MyworkAdapter.MyworkAdapteViewHolder>  {

    private Context context;

    /**
     * Listeners are wired once, when the holder is created. Each one reads getAdapterPosition at
     * click time, so a recycled holder always acts on the path of the row it currently shows.
     */
    class MyworkAdapteViewHolder extends RecyclerView.ViewHolder {
        ImageView image_mywork,img_insta_share,img_share,img_whats_share;
        CardView cardView;

        public MyworkAdapteViewHolder(View v) {
            super(v);
            this.image_mywork = v.findViewById(R.id.img_mywork);
            this.cardView = v.findViewById(R.id.card_view);
            this.img_insta_share = v.findViewById(R.id.img_insta_share);
            this.img_share = v.findViewById(R.id.img_share);
            this.img_whats_share = v.findViewById(R.id.img_whats_share);

            this.img_share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // FileProvider.getUriForFile throws IllegalArgumentException unless the file
                    // lies under a path configured for this authority.
                    Uri uriForFile = FileProvider.getUriForFile(MyworkAdapter.this.context, "com.melbelia.background.erasor.provider", new File(MyworkAdapter.this.MyworkList.get(MyworkAdapteViewHolder.this.getAdapterPosition())));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored
                    // context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    MyworkAdapter.this.context.startActivity(Intent.createChooser(intent, "Share Image"));
                }
            });
            img_whats_share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Uri uriForFile = FileProvider.getUriForFile(MyworkAdapter.this.context, "com.melbelia.background.erasor.provider", new File(MyworkAdapter.this.MyworkList.get(MyworkAdapteViewHolder.this.getAdapterPosition())));
                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("image/*");
                    // setPackage restricts the send to activities in that one package, so the
                    // chooser offers only that target.
                    intentShareFile.setPackage("com.whatsapp");
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    MyworkAdapter.this.context.startActivity(Intent.createChooser(intentShareFile, "Share Image"));
                }
            });
            img_insta_share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Uri uriForFile = FileProvider.getUriForFile(MyworkAdapter.this.context, "com.melbelia.background.erasor.provider", new File(MyworkAdapter.this.MyworkList.get(MyworkAdapteViewHolder.this.getAdapterPosition())));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setPackage("com.instagram.android");
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyworkAdapter.this.context.startActivity(Intent.createChooser(share, "Share image File"));
                }
            });


            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The callback receives the file path itself, not the row position.
                    MyworkAdapter.this.onItemClick.ItemClick(MyworkAdapter.this.MyworkList.get(MyworkAdapteViewHolder.this.getAdapterPosition()));
                }
            });
        }
    }


    /**
     * Holds file paths. The constructor replaces this field with the caller's list, so later
     * changes the caller makes to that list are what the adapter shows after a notify.
     */
    private ArrayList<String> MyworkList = new ArrayList<>();
    OnItemClick onItemClick;

    public MyworkAdapter(Context context, ArrayList<String> list) {

        this.context = context;
        this.MyworkList = list;
        // The cast fails with ClassCastException at construction if the context does not implement
        // OnItemClick.
        this.onItemClick = (OnItemClick) context;
    }

    @NonNull
    public MyworkAdapteViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyworkAdapteViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mywork, viewGroup, false));
    }

    @RequiresApi(api = 23)
    public void onBindViewHolder(@NonNull MyworkAdapteViewHolder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // ARGB_8888 keeps full colour and alpha. When the path cannot be decoded, decodeFile
        // returns null and the image view is left empty.
        holder.image_mywork.setImageBitmap(BitmapFactory.decodeFile(this.MyworkList.get(position), options));
    }

    public int getItemCount() {
        return this.MyworkList.size();
    }


}
