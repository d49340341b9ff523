/*
 * A full-screen pager over the Gallery list and start index that GalleryFragment puts in its
 * bundle as "list" and "pos", with a position label and back, share and delete buttons. Tapping a
 * page slides the top and bottom bars off screen or back. Scrolling updates the "n/total" label
 * and selectedPhotoPosition, which share and delete both use. One of three page-transition styles
 * is picked at random each time the view is created. Deleting removes the file, the list entry and
 * the media store record, then refreshes the pager.
 */
package torvanor.bodyshapeedit;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import torvanor.bodyshapeedit.adapter.PhotoViewPagerAdapter;
import torvanor.bodyshapeedit.baseclass.BaseActivity;
import torvanor.bodyshapeedit.model.Gallery;
import torvanor.bodyshapeedit.utility.AppUtilityMethods;
import torvanor.bodyshapeedit.utility.ImageUtility;

import java.io.File;
import java.util.ArrayList;

public class PhotoViewFragment extends Fragment {

    /**
     * Assigned by ButterKnife.bind(this, view) in onCreateView, before onViewCreated uses them.
     */
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.toolbarBottom)
    View toolbarBottom;
    @BindView(R.id.txtPhotoPos)
    TextView txtPhotoPos;
    private AppUtilityMethods appUtilityMethods;
    /**
     * pos is the start index from the arguments. pagerStyle is chosen in onViewCreated and read by
     * FadePageTransformer.
     */
    private int pos, pagerStyle;
    /**
     * Starts at pos and follows the pager on each scroll callback. Share and delete act on the
     * photo at this index.
     */
    private int selectedPhotoPosition;
    private ArrayList<Gallery> photos;
    /**
     * Reused for every label update instead of building a new string buffer each time.
     */
    private StringBuffer buffer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments, because both keys are read here without a
        // check.
        pos = getArguments().getInt("pos");
        photos = getArguments().getParcelableArrayList("list");
        appUtilityMethods = AppUtilityMethods.getInstance();
        buffer = new StringBuffer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        View view = inflater.inflate(R.layout.frag_photo_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appUtilityMethods.getDisplayMetrics(getActivity());

        // FadePageTransformer handles only styles 1, 2 and 3. Any other value leaves pages
        // untransformed.
        pagerStyle = appUtilityMethods.randInt(1, 3);
        mPager.setAdapter(new PhotoViewPagerAdapter(getActivity(), photos, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A translation of 0 means the bars are showing. Each bar then slides out by its
                // own height: a 120 px toolbar moves to -120, and the bottom bar moves down by its
                // height. The next tap animates both back to 0.
                if (toolbar.getTranslationY() == 0) {
                    toolbar.animate().translationY(-toolbar.getHeight());
                    toolbarBottom.animate().translationY(toolbarBottom.getHeight());
                } else {
                    toolbar.animate().translationY(0);
                    toolbarBottom.animate().translationY(0);
                }

            }
        }));

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                 // The label is rebuilt on every scroll callback. For example, position 2 among 7
                 // photos shows "3/7".
                 if (buffer.length() > 0)
                    buffer.delete(0, buffer.length());
                buffer.append(position + 1);
                buffer.append("/");
                buffer.append(photos.size());

                txtPhotoPos.setText(new String(buffer));

                selectedPhotoPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Keeps three pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(3);
        // Jumps straight to the tapped photo, with no scroll animation.
        mPager.setCurrentItem(pos, false);
        mPager.setPageTransformer(false, new FadePageTransformer());
        // Set so that share and delete target the opened photo even before any scroll callback has
        // run.
        selectedPhotoPosition = pos;
    }

    @OnClick({R.id.btnDelete, R.id.btnBack, R.id.btnShare})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().onBackPressed();
                break;
            // Once the last photo is deleted there is nothing left to delete or share.
            case R.id.btnDelete:
                if (!photos.isEmpty())
                    showDialog();
                break;

            case R.id.btnShare:
                if (!photos.isEmpty())
                    appUtilityMethods.shareImage(getActivity(), photos.get(selectedPhotoPosition).getImgPath(), null);
                break;
        }
    }

    /**
     * To show alert before permanently deleting the images.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.do_you_want_to_delete));
        builder.setMessage(getString(R.string.this_photo_will_deleted_permanently));

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The path is read from the entry before the entry is removed. That path is used
                // both for deleting the file and, after the pager refresh, for removing the media
                // store record.
                Gallery gallery = photos.get(selectedPhotoPosition);
                ImageUtility.getInstance().deleteFile(gallery.getImgPath());
                photos.remove(gallery);
                mPager.getAdapter().notifyDataSetChanged();
                ImageUtility.getInstance().deleteFileFromMediaStore(getActivity().getContentResolver(), new File(gallery.getImgPath()));
            }
        });
        builder.show();
    }

    /**
     * position is relative to the centre of the screen: 0 is the centred page, -1 is one page to
     * the left and 1 is one page to the right.
     */
    public class FadePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            switch (pagerStyle) {
                case 1:
                    // Style 1 sets alpha to 1 - |position| inside [-1, 1] and to 0 beyond it. For
                    // example, -0.25 gives 0.75.
                    if (position < -1) { // [-Infinity,-1)
                        // This page is way off-screen to the left.
                        view.setAlpha(0);

                    } else if (position <= 0) { // [-1,0]

                        // Fade the page in.
                        view.setAlpha(1 + position);

                    } else if (position <= 1) { // (0,1]
                        // Fade the page out.
                        view.setAlpha(1 - position);

                    } else { // (1,+Infinity]
                        // This page is way off-screen to the right.

                        view.setAlpha(0);

                    }

                    if (position == 0) {// [0]
                        // The centered page is fully visible.
                        view.setAlpha(1);
                    }
                    break;

                case 2:
                    // Style 2 uses the same 1 - |position| fade, but without limiting it to the
                    // [-1, 1] range.
                    view.setAlpha(1 - Math.abs(position));
                    if (position < 0) {
                        // Both branches give width times position, e.g. a 400 px page at -0.5
                        // scrolls by -200.
                        view.setScrollX((int) (view.getWidth() * position));
                    } else if (position > 0) {
                        view.setScrollX((int) (view.getWidth() * position));
                    } else {
                        view.setScrollX(0);
                    }
                    break;

                case 3:
                    // Style 3 keeps pages one or more widths away invisible at their normal
                    // offset. In between, translating by width * -position cancels the pager's own
                    // scroll, so the pages stay in place and crossfade. For example, width 400 at
                    // position 0.5 gives translation -200 and alpha 0.5.
                    if (position <= -1.0F || position >= 1.0F) {
                        view.setTranslationX(view.getWidth() * position);
                        view.setAlpha(0.0F);
                    } else if (position == 0.0F) {
                        view.setTranslationX(view.getWidth() * position);
                        view.setAlpha(1.0F);
                    } else {
                        view.setTranslationX(view.getWidth() * -position);
                        view.setAlpha(1.0F - Math.abs(position));
                    }
                    break;
            }
        }
    }
}
