package app.education;

import app.intouch.core.AppCallbackHandler;

import app.factory.FragmentFactory;

import android.os.Bundle;

import com.bravatix.fragments.BaseFragment;

public class EducationFragment extends BaseFragment {

    public boolean showGetIn;
    public boolean isLastPage;
    public FragmentFactory getInListener;
    public AppCallbackHandler pageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both flags keep their false field defaults. With arguments, a missing
        // key defaults to true instead.
        if (getArguments() != null) {
            showGetIn = getArguments().getBoolean("educationfragment:showGetIn", true);
            isLastPage = getArguments().getBoolean("educationfragment:isLastPage", true);
            boolean isSmallScreen = getArguments().getBoolean("educationfragment:isSmallScreen", false);
        }
    }

}
