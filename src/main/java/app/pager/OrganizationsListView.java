/*
 * Manages a vertical list of swipeable organization planks below a header, each holding a company
 * field and a position field. addPlank appends a plank only when none exist yet or the last plank
 * has both fields filled; otherwise it fills the last plank with the given organization.
 * removePlank takes a plank out and, when editing on a profile, also drops its tag from the
 * inherited selectedTags. Plank ids come from the inherited selectedIndex counter and are kept in
 * creation order in the inherited items list. getOrgsList and getOrgElementsInProfile walk that
 * list to read values back, as a list or as a map keyed by plank tag.
 */
package app.pager;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.R;
import com.bravatix.models.Organization;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.malinskiy.superrecyclerview.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import com.malinskiy.superrecyclerview.swipe.SwipeLayout.ShowMode;
import app.swipe.PlankSwipeListener;

/**
 * View responsible for displaying organization detail editing.
 */
public final class OrganizationsListView extends PlankContainerLayout {

    /**
     * The header is added before the first plank because addPlank treats a child count of 1 as an
     * empty list; editOnProfile is stored first and later decides whether removePlank also updates
     * selectedTags.
     */
    public OrganizationsListView(Activity activity, boolean editOnProfile) {
        super(activity);
        this.editOnProfile = editOnProfile;

        setOrientation(VERTICAL);
        this.context = activity;

        // Inflate views.
        LayoutInflater inflateLayout = LayoutInflater.from(context);
        View labelOrg = inflateLayout.inflate(R.layout.generic_header, this, false);

        // Setup header.
        TextView tvOrgHeader = (TextView) labelOrg.findViewById(R.id.iv_generic_header_title);


        ImageView imgAddOrg = (ImageView) labelOrg.findViewById(R.id.iv_generic_header_icon);
        imgAddOrg.setOnClickListener(labelClickListener);
        tvOrgHeader.setText(activity.getString(R.string.title_organizations));


        addView(labelOrg);

        // Add a layout change listener for identifier view.
        addOnLayoutChangeListener(layoutChangeListener);
        // Prepare list


        if(items == null) {
            // items is created only when still null, so a list that already exists is kept.
            items = new ArrayList<>();
        }

        // addPlank pre-increments this, so the first plank gets id 2, the next 3, and so on.
        selectedIndex = 1;
        addPlank(null, null);

        // The transition is installed after the first plank is added, so only later additions and
        // removals are animated.
        setLayoutTransition(new LayoutTransition());
    }

    @Override
    public final void addPlank(Object object, String tag) {
        // A non-Organization object is logged and ignored; null is allowed and yields an empty
        // plank.
        if (object != null) {
            if (!(object instanceof Organization)) {
                AppLogger.i("object is not an instance of Organization");
                return;
            }
        }
        layoutDone = false;

        Organization organization = (Organization) object;

        // Each plank is tagged with the caller's tag, or with a random 16-character string when it
        // is empty; these tags become the keys of getOrgElementsInProfile.
        if (AppUtils.isEmpty(tag))
            tag = AppUtils.randomString(16);

        final int idx = getChildCount();
        // Example: after the constructor only the header exists, so the first call lands here,
        // creates plank 2 and sets items to [2].
        if (idx == 1) {
            // Just inflate ticket layout.
            SwipeLayout ticket = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.view_add_organization, this, false);
            ticket.setShowMode(ShowMode.PullOut);
            ticket.setSwipeEnabled(false);
            addView(ticket); // Add to layout variables.
            ticket.setId(++selectedIndex);
            items.add(selectedIndex);
            ticket.addSwipeListener(new PlankSwipeListener(this, selectedIndex, 1));
            ticket.setTag(tag);
            bindSwipeLayout(ticket);
            bindOrganization(ticket, organization);

            if(layoutChangeListener != null) {
                layoutChangeListener.notifyPlankShown(OrganizationsListView.this);
            }

            return;
        }

        final View ticket = getChildAt(idx - 1);
        if (ticket != null) {
            // Previous and present ticket are filled with text. Add ticket below.
            final EditText position = (EditText) ticket.findViewById(R.id.et_position_value);
            final EditText company = (EditText) ticket.findViewById(R.id.et_company_value);
            // Both fields must be non-empty to add a plank, unlike the readers, which keep a plank
            // with either one. Example: with company filled and position empty, addPlank(null,
            // null) adds nothing. addPlank(org, tag) instead retags the last plank and writes only
            // org's non-empty fields into it.
            if(!AppUtils.isEmpty(company.getText().toString()) && !AppUtils.isEmpty(position.getText().toString())) {
                SwipeLayout swipeLayout = (SwipeLayout) LayoutInflater.from(context).inflate(R.layout.view_add_organization, this, false);
                swipeLayout.setShowMode(ShowMode.PullOut);
                swipeLayout.setSwipeEnabled(false);
                addView(swipeLayout); // Add to layout variables.
                swipeLayout.setId(++selectedIndex);
                items.add(selectedIndex);
                swipeLayout.addSwipeListener(new PlankSwipeListener(this, selectedIndex, 1));
                swipeLayout.setTag(tag);
                bindSwipeLayout(swipeLayout);
                bindOrganization(swipeLayout, organization);
            } else if(organization != null) {
                // Present ticket is empty. But we have organization.
                ticket.setTag(tag);
                bindOrganization(ticket, organization);
            }

            if(layoutChangeListener != null) {
                layoutChangeListener.notifyPlankShown(OrganizationsListView.this);
            }
        }
    }

    @Override
    public final void removePlank(SwipeLayout layout) {
        layoutDone = true;

        int id =  -1;
        View ticket = (View) layout;
        if(((Object) layout) instanceof EditText) {
            id = ((View) layout.getTag()).getId();
            ticket = (View) layout.getTag();
        } else if(layout instanceof SwipeLayout) {
            id = layout.getId();
            ticket = layout;
        }

        // Ids already in removedTags are skipped, so such a plank stays on screen and in items.
        if (removedTags.contains(id) || ticket == null) return;
        removeView(ticket);
        // Boxing to Integer makes List.remove drop the id by value rather than treating it as an
        // index.
        items.remove(Integer.valueOf(id));

        // When editing on a profile, the plank's tag, the same key used in
        // getOrgElementsInProfile, is also removed from selectedTags.
        if(editOnProfile) {
            String tag = (String) ticket.getTag();
            if(selectedTags.contains(tag)) {
                selectedTags.remove(tag);
            }
        }

        if(plankRemovedListener != null) {
            // The count passed on includes the header, so after removing the only plank it is 1.
            plankRemovedListener.onAllocatorSelected(getChildCount(), OrganizationsListView.this);
        }

    }

    public final void bindOrganization(View plankView, Object organization) {
        if(organization != null) {
            if(!(organization instanceof Organization)) {
                AppLogger.i("object is not an instance of Organization");
                return;
            }
        }
        final ImageView imgDelete = (ImageView) plankView.findViewById(R.id.img_plank_delete);
        // Tagging the delete icon and both fields with the plank lets their listeners reach the
        // whole plank from the clicked child.
        imgDelete.setTag(plankView);
        imgDelete.setOnClickListener(deleteClickListener);
        final EditText etPosition = (EditText) plankView.findViewById(R.id.et_position_value);
        etPosition.setHint(context.getString(R.string.position));
        etPosition.setTag(plankView);
        final EditText etCompany = (EditText) plankView.findViewById(R.id.et_company_value);
        etCompany.setHint(context.getString(R.string.company));
        etCompany.setTag(plankView);

        // Only non-empty company and position values are written, so a missing part keeps what the
        // field already shows.
        final Organization mOrg = (Organization) organization;
        if(mOrg != null) {
            String strCompany = mOrg.getCompany();
            String strPosition = mOrg.getPosition();
            if(!AppUtils.isEmpty(strCompany)) {
                etCompany.setText(strCompany);
            }

            if(!AppUtils.isEmpty(strPosition)) {
                etPosition.setText(strPosition);
            }
        }
    }

    public HashMap<String, Object> getOrgElementsInProfile() {
        // Precondition: every id in items resolves to a view in this layout, since the lookup
        // result is used directly.
        final int childCount = items.size();
        // Iterate through selected indices and return valid organizations.
        HashMap<String, Object> orgIndexesElementsMap = new HashMap<>();
        Organization organization = null;
        for (int i = 0; i < childCount; i++) {
            final View ticket = findViewById(items.get(i));
            EditText etPositionTitle = (EditText) ticket.findViewById(R.id.et_position_value);
            String strCompany = ((EditText) ticket.findViewById(R.id.et_company_value)).getText().toString();
            String strTitle = etPositionTitle.getText().toString();
            // A plank is kept if either field has text; the organization holds only company and
            // title, with the other constructor arguments null.
            if (!AppUtils.isEmpty(strCompany) || !AppUtils.isEmpty(strTitle)) {
                organization = new Organization(strCompany, null, null, null, strTitle, null);
                // Keys are plank tags, so two planks with the same tag leave only the later one.
                // Example: planks tagged t1 (company filled) and t2 (both empty) give a one-entry
                // map {t1: organization}.
                orgIndexesElementsMap.put((String) ticket.getTag(), organization);

            }
        }
        return orgIndexesElementsMap;
    }

    public ArrayList<Organization> getOrgsList() {
        // Iterate through selected indices and return valid organizations.
        ArrayList<Organization> orgs = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            final View ticket = findViewById(items.get(i));
            // Views that cannot be found by their id are skipped.
            if(ticket != null) {
                // Form organization and add to organizations list.
                EditText etPositionTitle = (EditText) ticket.findViewById(R.id.et_position_value);
                String strCompany = ((EditText) ticket.findViewById(R.id.et_company_value)).getText().toString();
                String strTitle = etPositionTitle.getText().toString();
                if (!AppUtils.isEmpty(strCompany) || !AppUtils.isEmpty(strTitle)) {
                    // Same keep rule as getOrgElementsInProfile, but results stay in creation
                    // order in a list and carry no tag.
                    orgs.add(new Organization(strCompany, null, null, null, strTitle, null));

                }
            }
        }

        return orgs;
    }

}
