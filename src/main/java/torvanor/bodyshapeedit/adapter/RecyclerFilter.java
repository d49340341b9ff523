/*
 * Shows filter cards with an icon and a title and colours the selected card's title with the
 * accent colour. Each bind sets that colour and attaches a click handler. The handler rebinds the
 * old and new selection and then passes the tapped index to the ICCallBack given at construction.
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

public class RecyclerFilter extends RecyclerView.Adapter<RecyclerFilter.ViewHolder> {
    private int[] image;
    private Context mContext;
    /**
     * Starts at 0, so the first title is in the accent colour before any tap.
     */
    int selected_position = 0;
    /**
     * The entries are string resource IDs, so setText looks up each title as a resource rather
     * than showing the number.
     */
    int[] TITLESfilter;

    ICCallBack icCallBack;

    public RecyclerFilter(Context context, int[] title, int[] image, ICCallBack icCallBack) {
        this.mContext = context;
        this.image = image;
        this.icCallBack = icCallBack;
        this.TITLESfilter = title;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.bottomview_item3, viewGroup, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        // Only the text colour marks the selection; the icon is never tinted.
        if (selected_position == i)
            viewHolder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        else
            viewHolder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.black));

        viewHolder.tv.setText(TITLESfilter[i]);
        viewHolder.imageview.setImageResource(image[i]);

        viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The previous row is notified first, while selected_position still holds it, so
                // both rows repaint.
                notifyItemChanged(selected_position);
                selected_position = i;
                notifyItemChanged(selected_position);
                icCallBack.onClick(i);

            }
        });

    }

    @Override
    public int getItemCount() {
        // image sets the count, so TITLESfilter must be at least as long.
        return image.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CardView mCardView;
        public TextView tv;
        public ImageView imageview;

        public ViewHolder(View v) {
            super(v);
            mCardView = v.findViewById(R.id.card_view);
            tv = v.findViewById(R.id.tv);
            imageview = v.findViewById(R.id.imageview);
        }
    }
}
