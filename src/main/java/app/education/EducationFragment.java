/*
 * Shows one education page built from fragment arguments. onCreate reads the page flags, and
 * onCreateView fills the header, content and image from a parcelable EducationPage. When the page
 * is last and the get-in button is enabled, it reveals that button and wires it to the host
 * BaseEducationActivity's nextClickListener. The getInListener and pageListener fields are filled
 * in by EducationPagerAdapter.getItem.
 */
package app.education;

import app.intouch.core.AppCallbackHandler;

import app.factory.FragmentFactory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.R;
import educationpages.EducationPage;

import com.bravatix.fragments.BaseFragment;

public class EducationFragment extends BaseFragment {

    public boolean showGetIn;
    public boolean isLastPage;
    public FragmentFactory getInListener;
    public AppCallbackHandler pageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key defaults to true for both flags. With no arguments bundle at all, both
        // keep their field default of false, so no get-in button appears.
        if (getArguments() != null) {
            showGetIn = getArguments().getBoolean("educationfragment:showGetIn", true);
            isLastPage = getArguments().getBoolean("educationfragment:isLastPage", true);
            boolean isSmallScreen = getArguments().getBoolean("educationfragment:isSmallScreen", false);
        }
    }

    /** The page of the arguments: its header, text and picture; the last page offers the way in. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_education, container, false);
        EducationPage page = getArguments() != null ? getArguments().getParcelable("educationfragment:data") : null;
        if (page != null) {
            ((TextView) view.findViewById(R.id.education_header)).setText(page.header);
            ((TextView) view.findViewById(R.id.education_content)).setText(page.content);
            // The main image wins over the card image. For example, main 0 and a nonzero card id
            // shows the card. When both are 0, the layout's own image is left untouched.
            int image = page.mainImageId != 0 ? page.mainImageId : page.cardImageId;
            if (image != 0) {
                ((ImageView) view.findViewById(R.id.education_image)).setImageResource(image);
            }
        }
        // getActivity() is null when the fragment is detached, so the instanceof test also fails
        // then and the button stays hidden.
        if (showGetIn && isLastPage && getActivity() instanceof BaseEducationActivity) {
            View getIn = view.findViewById(R.id.education_get_in);
            getIn.setVisibility(View.VISIBLE);
            getIn.setOnClickListener(((BaseEducationActivity) getActivity()).nextClickListener);
        }
        return view;
    }

}
