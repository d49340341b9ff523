/*
 * Sets up the hosting activity's action bar and menu items for the home screen each time the view
 * is made, then inflates the layout with the fragment itself as click listener of its four
 * buttons. onClick maps the clicked button's id to one of four MainActivity action constants and
 * hands it to checkPermission.
 */
package torvanor.bodyshapeedit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Home screen: its four buttons start an action through MainActivity.checkPermission.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A host other than MainActivity or a subclass of it makes this cast throw
        // ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        // Done in onCreateView because it runs again whenever the fragment comes back from the
        // back stack, so the home title, the missing Up arrow and the hidden done and delete items
        // are set again each time.
        activity.getSupportActionBar().show();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.updateActionBarText(getString(R.string.app_name));
        activity.showMenuDone(false);
        activity.showMenuDelete(false);

        View view = inflater.inflate(R.layout.frag_home, container, false);
        view.findViewById(R.id.btnBodyGallery).setOnClickListener(this);
        view.findViewById(R.id.btnBodyCamera).setOnClickListener(this);
        view.findViewById(R.id.btnFaceEdit).setOnClickListener(this);
        view.findViewById(R.id.btnMyWork).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        // An id outside the four cases does nothing.
        switch (v.getId()) {
            case R.id.btnBodyGallery:
                activity.checkPermission(MainActivity.ACTION_GALLERY);
                break;
            case R.id.btnBodyCamera:
                activity.checkPermission(MainActivity.ACTION_CAMERA);
                break;
            case R.id.btnFaceEdit:
                activity.checkPermission(MainActivity.ACTION_IMAGE);
                break;
            case R.id.btnMyWork:
                activity.checkPermission(MainActivity.ACTION_GALLERY_CREATIONS);
                break;
        }
    }
}
