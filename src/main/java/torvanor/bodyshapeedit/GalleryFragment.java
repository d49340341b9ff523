/*
 * Lists the image files in ImageUtility's file directory as a three-column grid, newest first, and
 * lets the user open one full-screen or select several and delete them. onViewCreated starts
 * fetchFiles on a new thread, which refills galleryList and posts updateUi to the UI thread, where
 * setAdapter shows either the grid or the empty text. galleryList, the adapter and
 * adapter.selectedPaths are shared state. itemClick's long-click handler shows MainActivity's
 * delete menu item while the selection is non-empty, and both onBackPressed and the delete dialog
 * clear the selection and then call that handler again to hide the item. The casts assume the host
 * activity is MainActivity.
 */
package torvanor.bodyshapeedit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import torvanor.bodyshapeedit.adapter.GalleryAdapter;
import torvanor.bodyshapeedit.baseclass.BaseActivity;
import torvanor.bodyshapeedit.model.Gallery;
import torvanor.bodyshapeedit.utility.ICallBackClick;
import torvanor.bodyshapeedit.utility.ImageUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Displays the gallery images.
 */
public class GalleryFragment extends Fragment {

    /**
     * recyclerView and txtEmpty are also assigned with findViewById in onViewCreated, and the rest
     * of the class reads them only after that.
     */
    @SuppressLint("ResourceType")
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @SuppressLint("ResourceType")
    @BindView(R.id.txtEmpty)
    TextView txtEmpty;

    private File[] files;
    /**
     * Written on the fetchFiles thread and read on the UI thread. It is also given to the adapter
     * constructor and put into the bundle for PhotoViewFragment.
     */
    private ArrayList<Gallery> galleryList;
    private GalleryAdapter adapter;

    /**
     * To get the file locations in a background thread.
     */
    private Runnable fetchFiles = new Runnable() {

        @Override
        public void run() {
            // Each entry becomes a Gallery holding its index in this listing, its modification
            // time and its path.
            File[] files = ImageUtility.getInstance().getFileDirectory().listFiles();

            // The same list instance is kept across fetches and refilled in place rather than
            // replaced.
            if (galleryList == null)
                galleryList = new ArrayList<>();
            else
                galleryList.clear();

            for (int i = 0; i < files.length; i++) {
                String path = files[i].toString();
                // The id is the index in listFiles order, taken before sorting, so it need not
                // equal the item's final grid position.
                galleryList.add(new Gallery(i, files[i].lastModified(), path));

                // DateComparator puts larger lastModified values first. For example, times 100,
                // 300 and 200 end up as 300, 200, 100.
                Collections.sort(galleryList, new DateComparator());
            }

            // getActivity is null once the fragment is detached, so a fetch that finishes after
            // the user has left posts nothing.
            if (getActivity() != null)
                getActivity().runOnUiThread(updateUi);
        }
    };

    /**
     * To populate the views with the images.
     */
    private Runnable updateUi = new Runnable() {

        @Override
        public void run() {
            // Checked again because the post runs later on the UI thread, and the fragment may
            // have detached in between.
            if (getActivity() != null)
                setAdapter();
        }
    };

    /**
     * Click action for items.
     */
    private ICallBackClick itemClick = new ICallBackClick() {

        @Override
        public void onLongClick(Object object) {
            // The argument is ignored. The menu state depends only on whether at least one item is
            // selected, so the handler can also be called with null just to refresh it.
            if (adapter.selectedPaths != null && adapter.selectedPaths.size() != 0) {
                ((MainActivity) getActivity()).showMenuDelete(true);
            } else {
                ((MainActivity) getActivity()).showMenuDelete(false);
            }
        }

        @Override
        public void onClick(Object object) {
            // PhotoViewFragment reads "pos" and "list" from this bundle. The whole sorted list
            // goes with it, so the pager can swipe through every image.
            Gallery gallery = (Gallery) object;
            Bundle bundle = new Bundle();
            // The position is found by matching paths, not by the Gallery's id, because the id
            // reflects the order before sorting.
            bundle.putInt("pos", getPos(gallery));
            bundle.putParcelableArrayList("list", galleryList);
            ((BaseActivity)getActivity()).replaceFragment(PhotoViewFragment.class.getName(), GalleryFragment.class.getName(), bundle);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mLinearLayout = inflater.inflate(R.layout.frag_gallery, container, false);
        ButterKnife.bind(getActivity(), mLinearLayout);
        ((MainActivity) getActivity()).getSupportActionBar().show();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.my_work);
        ((MainActivity) getActivity()).showMenuDone(false);
        ((MainActivity) getActivity()).showMenuDelete(false);

        return mLinearLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        // Three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The directory listing runs off the UI thread, and its result comes back through
        // updateUi.
        new Thread(fetchFiles).start();
    }

    /**
     * To hide delete button and deselect all items.
     */
    public void onBackPressed() {
        // With a selection, back only clears it. For example, with two items selected, the first
        // press deselects both and hides the delete item, and the next press pops the back stack.
        if (adapter != null && adapter.selectedPaths != null && adapter.selectedPaths.size() != 0) {
            for (Gallery gallery : adapter.selectedPaths)
                gallery.isSelected = false;
            adapter.selectedPaths.clear();
            adapter.notifyDataSetChanged();
            // Passing null with an empty selection makes the handler hide the delete menu item.
            itemClick.onLongClick(null);
        } else
            getActivity().getFragmentManager().popBackStack();
    }

    /**
     * Configures and assigns the recyclerview adapter.
     */
    private void setAdapter() {
        // An empty list, or one not loaded yet, shows txtEmpty and hides the grid.
        if (galleryList != null && galleryList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The adapter is built only once. Later calls, once the RecyclerView already has it,
            // just notify it of the changed data.
            if (adapter == null)
                adapter = new GalleryAdapter(getActivity(), galleryList, itemClick);

            if (recyclerView.getAdapter() == null)
                recyclerView.setAdapter(adapter);
            else
                adapter.notifyDataSetChanged();
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the first item with the same path. If nothing matches it returns 0,
     * which opens the first photo.
     */
    private int getPos(Gallery fileImage) {
        for (int i = 0; i < galleryList.size(); i++) {
            if (galleryList.get(i).getImgPath().equals(fileImage.getImgPath())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Delete selected images from the phone.
     */
    public void deleteSelectedImages() {
        showDialog();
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
                // For each selected item, in order: delete the file, remove the entry from
                // galleryList, refresh the grid, then drop the media store record for the same
                // path.
                for (Gallery gallery : adapter.selectedPaths) {
                    ImageUtility.getInstance().deleteFile(gallery.getImgPath());
                    galleryList.remove(gallery);
                    adapter.notifyDataSetChanged();
                    ImageUtility.getInstance().deleteFileFromMediaStore(getActivity().getContentResolver(), new File(gallery.getImgPath()));
                }
                // Clearing the selection and then calling onLongClick(null) hides the delete menu
                // item.
                adapter.selectedPaths.clear();
                itemClick.onLongClick(null);
            }
        });
        builder.show();
    }

    /**
     * Comparator to sort the images based on the last modified date.
     */
    private class DateComparator implements Comparator<Gallery> {

        /**
         * Sorts newest first. If item1 is newer, the difference is positive and item1 goes first.
         * For example, x = 500 and y = 200 give 300, which returns -1.
         */
        @Override
        public int compare(Gallery item1, Gallery item2) {
            long x = item1.getLastModified();
            long y = item2.getLastModified();

            long result = x - y;

            if (result > 0) {
                return -1;
            } else if (result < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
