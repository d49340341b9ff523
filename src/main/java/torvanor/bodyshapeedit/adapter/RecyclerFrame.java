/*
 * Shows frame thumbnails in cards and marks the selected one by painting its background view with
 * the accent colour. A tap rebinds the previously selected position and the tapped position, then
 * reports the tapped index to the ICCallBack given at construction.
 */
package torvanor.bodyshapeedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import torvanor.bodyshapeedit.ICCallBack;
import torvanor.bodyshapeedit.R;

public class RecyclerFrame extends RecyclerView.Adapter<RecyclerFrame.ViewHolder> {
    private int[] image;
    private Context mContext;
    /**
     * Starts at 0, so the first frame shows as selected until a tap moves it.
     */
    int selected_position = 0;

    ICCallBack icCallBack;

    public RecyclerFrame(Context context, int[] image, ICCallBack icCallBack) {
        this.mContext = context;
        this.image = image;
        this.icCallBack = icCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bottomview_item1, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // Transparent clears the highlight on recycled views.
        if (selected_position == i)
            viewHolder.view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        else
            viewHolder.view.setBackgroundColor(Color.TRANSPARENT);

        viewHolder.imageview.setImageResource(image[i]);

        // The index is captured at bind time, and the listener is replaced on every bind, so a
        // reused card reports its new position.
        viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For example, with 2 selected, tapping 5 clears row 2's background and fills row
                // 5's before the callback fires.
                notifyItemChanged(selected_position);
                selected_position = i;
                notifyItemChanged(selected_position);
                icCallBack.onClick(i);

            }
        });

    }

    @Override
    public int getItemCount() {
        return image.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CardView mCardView;
        /**
         * Receives the selection background set in onBindViewHolder.
         */
        View view;
        public ImageView imageview;

        public ViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            view = v.findViewById(R.id.view);
            imageview = v.findViewById(R.id.imageview);
        }
    }
}
