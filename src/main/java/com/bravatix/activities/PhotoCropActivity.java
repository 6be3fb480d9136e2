/*
 * Hosts the photo cropping fragment. onCreate sets up the toolbar, passes the launching intent's
 * extras to a new PhotoCropFragment as its arguments, and gives it the activity's
 * ActivityFinishListener as its delegate. Both menu callbacks return false, so this activity adds
 * no options menu and handles no menu items.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravatix.fragments.PhotoCropFragment;

/**
 * Hosts <code>PhotoCropFragment</code>.
 */
public class PhotoCropActivity extends AppCompatActivity {

    public PhotoCropActivity activity;

    /**
     * Built once per activity instance with code 22. It is given to the fragment as its delegate.
     */
    public final ActivityFinishListener callback = new ActivityFinishListener(this, 22);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Render UI
        setContentView(R.layout.activity_photo_crop);

        activity = this;

        // Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar != null){
            setSupportActionBar(toolbar);
        }

        Intent intent = getIntent();
        // Extras stay null when there is no intent, and the fragment then receives null arguments.
        final Bundle extras ;

        if ( intent != null )
            extras = intent.getExtras();
        else
            extras = null;

        // Launch PhotoCropFragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(R.id.folder_child_container);
        PhotoCropFragment photoCropFragment = new PhotoCropFragment();
        photoCropFragment.setArguments( extras );
        photoCropFragment.delegate = callback;

        // A new fragment is made on every onCreate. If the container already holds one, for
        // example after recreation, it is replaced; otherwise the new one is added.
        if(fragment==null){
            transaction.add(R.id.folder_child_container, photoCropFragment);
        }else{
            transaction.replace(R.id.folder_child_container, photoCropFragment);
        }

        transaction.commit();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        return false;
    }

}
