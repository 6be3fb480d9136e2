package app.core.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.models.IContact;

import net.BravaTix.R;

import java.util.ArrayList;

/**
 * The common contacts to ask for a contact's details: one row per contact (its name); the row
 * carries its IContact as the tag and a tap goes to the listener.
 */
public class RequestInfoContactsAdapter extends RecyclerView.Adapter<RequestInfoContactsAdapter.Holder> {

    public final Activity activity;
    public final ArrayList<IContact> contacts;
    public final View.OnClickListener listener;

    public RequestInfoContactsAdapter(Activity activity, ArrayList<IContact> contacts, View.OnClickListener listener) {
        this.activity = activity;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_common_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IContact contact = contacts.get(position);
        holder.name.setText(contact.getNameForDisplay());
        holder.itemView.setTag(contact);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.common_contact_name);
        }
    }
}
