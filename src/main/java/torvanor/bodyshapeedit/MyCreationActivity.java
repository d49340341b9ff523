package torvanor.bodyshapeedit;

import android.os.Bundle;

/**
 * "My work" as its own activity: MainActivity showing the gallery in place of the home screen.
 */
public class MyCreationActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After super.onCreate, so the gallery replaces what MainActivity first shows.
        replaceFragment(GalleryFragment.class.getName(), null, null);
    }

    /**
     * Back leaves the photo viewer for the gallery, and the gallery for the screen that opened it.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            finish();
    }
}
