package core.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravatix.activities.SelectContactsForSharingActivity;
import com.bravatix.models.IContact;

import java.util.ArrayList;

/**
 * The selected tab of SelectContactsForSharingActivity: the contacts checked in the search tab; a
 * tap takes one out of the selection. The count goes to countListener (the tab's title).
 */
public class SelectedContactsFragment extends Fragment {

    /** The screen's handle on this tab. */
    public interface SelectionListener {
    }

    public interface CountListener {
        void onCountChanged(int selectedContacts);
    }

    public SelectionListener selectionListener;
    public CountListener countListener;

    private final ArrayList<IContact> shownContacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SelectContactsForSharingActivity activity = (SelectContactsForSharingActivity) requireActivity();
            activity.contactsFragment.setSelected(shownContacts.get(position), false);
        });
        refresh();
        return listView;
    }

    /** Shows the current selection and reports its size. */
    public void refresh() {
        shownContacts.clear();
        if (getActivity() instanceof SelectContactsForSharingActivity) {
            ContactsSearchFragment contacts = ((SelectContactsForSharingActivity) getActivity()).contactsFragment;
            if (contacts != null) {
                shownContacts.addAll(contacts.getSelectedContacts());
            }
        }
        if (adapter != null) {
            adapter.clear();
            for (IContact contact : shownContacts) {
                adapter.add(contact.getNameForDisplay() != null ? contact.getNameForDisplay() : "");
            }
        }
        if (countListener != null) {
            countListener.onCountChanged(shownContacts.size());
        }
    }
}
