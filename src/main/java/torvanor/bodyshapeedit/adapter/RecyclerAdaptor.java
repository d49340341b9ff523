/*
 * Shows a bottom menu of icon-and-title cards and marks one as selected by tinting its text and
 * icon with the accent colour. Each bind sets the colours for its position and attaches a click
 * handler. The handler moves selected_position and reports the tapped index to the ICCallBack
 * given at construction.
 */
package torvanor.bodyshapeedit.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torvanor.bodyshapeedit.ICCallBack;
import torvanor.bodyshapeedit.R;

public class RecyclerAdaptor extends RecyclerView.Adapter<RecyclerAdaptor.ViewHolder> {
    private String[] title;
    private int[] image;
    private Context mContext;
    /**
     * Starts at 0, so the first card is tinted before any tap.
     */
    int selected_position = 0;

    ICCallBack icCallBack;

    public RecyclerAdaptor(Context context, String[] title, int[] image, ICCallBack icCallBack) {
        this.mContext = context;
        this.title = title;
        this.image = image;
        this.icCallBack = icCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bottomview_item, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // Both branches reset the text colour and the icon filter, so a reused view drops an
        // earlier tint.
        if (selected_position == i) {
            viewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            viewHolder.imageview.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            viewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            viewHolder.imageview.setColorFilter(null);
        }

        viewHolder.mTextView.setText(title[i]);
        viewHolder.imageview.setImageResource(image[i]);

        viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The old index is notified before it is overwritten. For example, with 0
                // selected, tapping 3 rebinds row 0 in black and row 3 in the accent colour, and
                // then the callback runs.
                notifyItemChanged(selected_position);
                selected_position = i;
                notifyItemChanged(selected_position);
                icCallBack.onClick(i);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from image, so title needs at least as many entries, or onBindViewHolder
        // reads past its end.
        return image.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CardView mCardView;
        public TextView mTextView;
        public ImageView imageview;

        public ViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            mTextView = v.findViewById(R.id.tv);
            imageview = v.findViewById(R.id.imageview);
        }
    }
}
