/*
 * Shared base for activities: it swaps fragments into R.id.content_main and routes the options
 * menu to the matching fragment. Menu actions find their fragments by tags equal to the class
 * names, so replaceFragment must be given the fragment's class name as its tag for those actions
 * to reach it. The done and delete items start hidden, and callers reveal them through
 * showMenuDone and showMenuDelete once the menu exists.
 */
package torvanor.bodyshapeedit.baseclass;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import torvanor.bodyshapeedit.FaceEditActivity;
import torvanor.bodyshapeedit.GalleryFragment;
import torvanor.bodyshapeedit.MainFragment;
import torvanor.bodyshapeedit.R;

public class BaseActivity extends AppCompatActivity {

    private MenuItem menuDone, menuDelete;
    public static int adViewHeight = 0;

    /**
     * tag serves as both the class name passed to Fragment.instantiate and the lookup tag, and ex
     * becomes the new fragment's arguments. Any fragment already holding that tag is removed
     * first, in its own transaction.
     */
    public void replaceFragment(String tag, String name, Bundle ex) {
        Fragment existingFragment = getFragmentManager().findFragmentByTag(tag);
        if (existingFragment != null) {
            getFragmentManager().beginTransaction().remove(existingFragment).commitAllowingStateLoss();
        }
        Fragment fragment = Fragment.instantiate(this, tag, ex);
        // With a name, the transaction goes on the back stack under that name, so back (and the
        // home item below) undoes it. With null, the replacement cannot be popped.
        if (name != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_main, fragment, tag)
                    .addToBackStack(name)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_main, fragment, tag)
                    .commitAllowingStateLoss();
        }
    }

    public void updateActionBarText(String text) {
        getSupportActionBar().setTitle(text);
    }

    /**
     * Does nothing until onCreateOptionsMenu has found the item, so a call made before the menu
     * exists has no lasting effect.
     */
    public void showMenuDone(boolean visible) {
        if (menuDone != null) {
            menuDone.setVisible(visible);
        }
    }

    public void showMenuDelete(boolean visible) {
        if (menuDelete != null) {
            menuDelete.setVisible(visible);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        menuDone = menu.findItem(R.id.action_done);
        menuDelete = menu.findItem(R.id.action_delete);
        showMenuDone(false);
        showMenuDelete(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        switch (item.getItemId()) {
            // Both fragment types are tried in turn. Each is notified only if a fragment with its
            // class-name tag is currently attached.
            case R.id.action_done:
                MainFragment mainFragment = (MainFragment) getFragmentManager().findFragmentByTag(MainFragment.class.getName());
                if (mainFragment != null) {
                    mainFragment.applyChanges();
                }
                FaceEditActivity faceEditFragment = (FaceEditActivity) getFragmentManager().findFragmentByTag(FaceEditActivity.class.getName());
                if (faceEditFragment != null) {
                    faceEditFragment.onDoneClick();
                }
                processed = true;
                break;
            case R.id.action_delete:
                GalleryFragment galleryFragment = (GalleryFragment) getFragmentManager().findFragmentByTag(GalleryFragment.class.getName());
                // Deletion also requires the gallery to be visible, not just attached.
                if (galleryFragment != null && galleryFragment.isVisible()) {
                    galleryFragment.deleteSelectedImages();
                }
                processed = true;
                break;
            case android.R.id.home:
                onBackPressed();
                processed = true;
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }
}
