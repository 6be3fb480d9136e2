package core.app.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravatix.activities.SelectContactsForSharingActivity;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;

import net.BravaTix.R;

/**
 * The search tab of SelectContactsForSharingActivity: the phone-book contacts, filtered by the
 * typed text, each with a check box; the checked ones are the selection the screen returns.
 */
public class ContactsSearchFragment extends Fragment {

    /** The screen's handle on this tab's selection. */
    public interface SelectionListener {
    }

    public SelectionListener listener;
    /** Set once the user checks or unchecks a contact. */
    public boolean selectionChanged;

    private final HashSet<IContact> selectedContacts = new HashSet<>();
    private final ArrayList<IContact> allContacts = new ArrayList<>();
    private final ArrayList<IContact> shownContacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public HashSet<IContact> getSelectedContacts() {
        return selectedContacts;
    }

    /** Checks or unchecks a contact and tells the screen and its selected tab. */
    public void setSelected(IContact contact, boolean selected) {
        if (selected) {
            selectedContacts.add(contact);
        } else {
            selectedContacts.remove(contact);
        }
        selectionChanged = true;
        showChecks();
        if (getActivity() instanceof SelectContactsForSharingActivity) {
            SelectContactsForSharingActivity activity = (SelectContactsForSharingActivity) getActivity();
            activity.invalidateOptionsMenu();
            if (activity.searchFragment != null) {
                activity.searchFragment.refresh();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(requireContext());
        search.setHint(R.string.label_search);
        root.addView(search);
        listView = new ListView(requireContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            for (ContactDb contactDb : ContactDbManager.getAll()) {
                IContact contact = contactDb.toIContact();
                if (contact != null) {
                    allContacts.add(contact);
                }
            }
        } catch (Exception e) {
            AppLogger.logError("ContactsSearchFragment: contacts not read: " + e.getMessage());
        }
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                setSelected(shownContacts.get(position), listView.isItemChecked(position)));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        filter("");
        return root;
    }

    private void filter(String query) {
        String text = query.trim().toLowerCase();
        shownContacts.clear();
        adapter.clear();
        for (IContact contact : allContacts) {
            String name = contact.getNameForDisplay() != null ? contact.getNameForDisplay() : "";
            if (text.isEmpty() || name.toLowerCase().contains(text)) {
                shownContacts.add(contact);
                adapter.add(name);
            }
        }
        showChecks();
    }

    private void showChecks() {
        if (listView == null) {
            return;
        }
        for (int i = 0; i < shownContacts.size(); i++) {
            listView.setItemChecked(i, selectedContacts.contains(shownContacts.get(i)));
        }
    }
}
