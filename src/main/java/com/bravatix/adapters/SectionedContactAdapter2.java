/*
 * Lays out a ListView of contacts grouped under letter headers. sectionMap maps the list positions
 * of header rows to their letters, items holds the contacts, and getCount is the sum of both
 * sizes. toDataPosition turns a list position into an index in items by subtracting the headers
 * before it, or returns -99 for a header; getItem, getItemViewType and getView all rely on it.
 * getView inflates and tags a holder per view type when no view is recycled, writes the letter on
 * header rows and hands every other row's contact to bindView. buildSectionMap only returns its
 * map, so items and sectionMap have to be assigned before the list asks for rows.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.pager.PinnableListAdapter;
import app.session.SessionServices;

import com.bravatix.R;
import com.bravatix.fragments.ContactListFragment;
import com.bravatix.models.ContactDb;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.Organization;
import com.bravatix.models.RawContactDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.SectionPinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * List adapter that shows contacts grouped under section header rows.
 * Section headers are kept in sectionMap, keyed by their position in the list.
 */
@SuppressWarnings("unchecked")
public abstract class SectionedContactAdapter2 extends BaseTitledAdapter implements PinnableListAdapter {

	/**
	 * Picks the name order for basic rows: true puts the family name right after the prefix.
	 */
	public boolean familyNameFirst;

	/**
	 * Contacts in display order; toDataPosition indexes into this list.
	 */
	public ArrayList items;
	/**
	 * Maps an Integer list position to an upper-case letter, as built by buildSectionMap; most
	 * methods read it without a null check.
	 */
	public TreeMap sectionMap;

	public SectionedContactAdapter2(Context context, int resId, List contacts) {
		super(context, resId, contacts);
	}

	@Override
	public final boolean isPinnable(int position) {
		// Only the top row can be pinned, and it is the first header whenever the first contact
		// has a section letter.
		return position == 0;
	}

	/**
	 * Binds a contact to a plain contact row or to a detailed document row.
	 */
	public final void bindView(ViewGroup parent, View convertView, int position, IContact object) {
		Object tag = convertView.getTag();
		// A DocumentClickHandler2 tag is excluded here, so a document row always takes the second
		// branch.
		if (tag instanceof ContactViewHolder2 && !(tag instanceof DocumentClickHandler2)) {
			// The name order follows familyNameFirst.
			SectionedContactAdapter2 adapter = this;
			ContactViewHolder2 holder = (ContactViewHolder2) convertView.getTag();
			try {
				// Avatar failures are printed and ignored so the text fields still get bound.
				holder.avatarView.setIContact(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (object != null && holder != null) {
				Name name = object.getName();
				// With given name "G" and family name "F", family-first passes prefix, F, G to
				// joinNameParts and the other order passes prefix, G, F; a missing Name gives null
				// text.
				String displayName = name != null
						? adapter.familyNameFirst
						? AppUtils.joinNameParts(name.getPrefix(), name.getFamilyName(), null, name.getGivenName(),
						name.getMiddleName(), name.getSuffix(), name.getNickname())
						: AppUtils.joinNameParts(name.getPrefix(), name.getGivenName(), null, name.getMiddleName(),
						name.getFamilyName(), name.getSuffix(), name.getNickname()) : null;
				holder.titleView.setText(displayName);
			}
			if (object != null && holder != null) {
				Organization organization = object.getOrganization();
				String company = organization == null ? null : organization.getCompany();
				String jobTitle = organization == null ? null : organization.getPosition();
				// Company "C" with job title "T" gives "C • T", a company without a title gives
				// "C", and a blank company gives null even when a title exists.
				String subtitle = !AppUtils.isBlank(company)
						? !AppUtils.isBlank(jobTitle) ? (company + " \u2022 " + jobTitle) : company : null;
				holder.detailView.setText(subtitle);
			}
			// The parent must be a SectionPinner; INVISIBLE, not GONE, keeps the check mark's
			// space in the layout.
			if (((SectionPinner) parent).isItemChecked(position)) {
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				holder.checkView.setVisibility(View.INVISIBLE);
			}
		} else if (tag instanceof DocumentClickHandler2) {
			DocumentClickHandler2 holder = (DocumentClickHandler2) convertView.getTag();
			// object is not null-checked here; getView returns an empty view before it would bind
			// a null contact.
			Organization organization = object.getOrganization();
			holder.detailView.setText(organization == null ? null : organization.getCompany());
			try {
				holder.avatarView.setIContact(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Name name = object.getName();
			IContact ownerIContact = object.getOwnerIContact();
			String creatorId = ownerIContact == null ? null : ownerIContact.getIid();
			String prefix;
			String givenName;
			String middleName;
			String familyName;
			String suffix;
			String nickname;
			// Without a Name every part stays null and is shown as "(null)".
			if (name != null) {
				prefix = name.getPrefix();
				givenName = name.getGivenName();
				middleName = name.getMiddleName();
				familyName = name.getFamilyName();
				suffix = name.getSuffix();
				nickname = name.getNickname();
			} else {
				nickname = null;
				prefix = null;
				givenName = null;
				middleName = null;
				familyName = null;
				suffix = null;
			}
			// Missing name parts are shown as "(null)"
			String fullName = AppUtils.joinNameParts(TextUtils.isEmpty(prefix) || prefix.equalsIgnoreCase("null")
					? "(null)" : prefix,
					TextUtils.isEmpty(givenName) || givenName.equalsIgnoreCase("null") ? "(null)" : givenName, null,
					TextUtils.isEmpty(middleName) || middleName.equalsIgnoreCase("null") ? "(null)" : middleName,
					TextUtils.isEmpty(familyName) || familyName.equalsIgnoreCase("null") ? "(null)" : familyName,
					TextUtils.isEmpty(suffix) || suffix.equalsIgnoreCase("null") ? "(null)" : suffix,
					TextUtils.isEmpty(nickname) || nickname.equalsIgnoreCase("null") ? "(null)" : nickname);
			holder.titleView.setText(fullName);
			// Each bind loads the contact's database record by id to count its raw contacts.
			List<RawContactDb> rawContacts = ((ContactDb) SessionServices.daoSession.getContactDbDao().load(object.getId()))
					.getGetIRawContacts();
			if (rawContacts != null) {
				holder.rawContactCountView.setText(Integer.toString(rawContacts.size()));
			} else {
				holder.rawContactCountView.setText(null);
			}
			holder.icontactIdView.setText(object.getIcontact_id());
			holder.creatorIdView.setText(creatorId);
			holder.primaryIrawIdView.setText(String.valueOf(object.getPrimary_iraw_id()));
			holder.privateIdView.setText(String.valueOf(object.getIContactIdPrivate()));
			// Times are read as epoch milliseconds and must be non-null, since unboxing a null
			// Long throws.
			holder.timeAddedView.setText(new Date(object.getTime_added().longValue()).toString());
			holder.timeModifiedView.setText(new Date(object.getTime_modified().longValue()).toString());
			// Null flags are shown as "false".
			boolean deleted = object.isDeleted() == null ? false : object.isDeleted().booleanValue();
			holder.deletedView.setText(Boolean.toString(deleted));
			boolean dirty = object.getDirty() == null ? false : object.getDirty().booleanValue();
			holder.dirtyView.setText(Boolean.toString(dirty));
			boolean hasNumber = object.hasNumber() == null ? false : object.hasNumber().booleanValue();
			holder.hasNumberView.setText(Boolean.toString(hasNumber));
			boolean readOnly = object.getRead_only() == null ? false : object.getRead_only().booleanValue();
			holder.readOnlyView.setText(Boolean.toString(readOnly));
			// Document rows always show the check view, whatever the parent's checked state.
			holder.checkView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps list positions of section headers to the upper-cased first letter of the section.
	 */
	public final TreeMap buildSectionMap(ArrayList contactList) {
		// title is the inherited section column; without it no map is built and null is returned.
		if(title == null) {
			AppLogger.logWarning("Column Name for sections");
			return null;
		}
		TreeMap sections = new TreeMap();
		int i = 0;
		for (IContact iContact : (ArrayList<IContact>) contactList) {
			Name name = iContact.getName();
			String section = null;
			if(name != null) {
				section = name.getNullSafeNameForSection();
			}
			// Contacts without a Name or with an empty section string add no header but are still
			// counted in i.
			if(!TextUtils.isEmpty(section)) {
				String val = section.toUpperCase().substring(0, 1);
				// Letters are deduplicated by value, so the list must be sorted by section: a
				// letter that appears again after another letter gets no second header.
				if (!sections.containsValue(val)) {
					// The key is the contact's index plus the number of headers already added,
					// which places each header just before its first contact; e.g. Anna, Adam,
					// Bob, Carl give {0=A, 3=B, 5=C}, so positions 1, 2, 4 and 6 are the contacts.
					sections.put(sections.size()+i, val);
				}
			}
			i++;
		}
		return sections;
	} // buildSectionMap

	/**
	 * Converts a list position to a position in items, or -99 for a section header position.
	 */
	public final int toDataPosition(int sectionedPosition) {

		// sectionMap must be non-null here; with no headers, list positions and data positions are
		// the same.
		if (sectionMap.size() == 0) {
			// Return immediately.
			return sectionedPosition;
		}

		// We need to figure out where in the underlying data there are
		// gaps that our section label position in the listview doesn't
		// account for. We do this by looking at the number of sections
		// that come before our desired position.
		if (!sectionMap.containsKey(sectionedPosition)) {
			int offset = 0;
			boolean isSectionHeaderPosition = false;
			Set iterator = sectionMap.keySet();
			for (Iterator iterator1 = iterator.iterator(); iterator1.hasNext();) {
				int k = ((Integer) iterator1.next()).intValue();
				if (sectionedPosition > k) {
					offset++;
				} else if (sectionedPosition == k) {
					isSectionHeaderPosition = true;
					break;
				} else {
					break;
				}
			}
			// The loop counted every header key below the position; subtracting one here and
			// adding it back in the subtraction below removes exactly that many headers.
			if(!isSectionHeaderPosition) {
				offset = offset - 1;
				offset = Math.max(offset, 0);
			}
			if(sectionMap != null && sectionMap.size() > 0) {
				if(offset == 0 && sectionMap.size() > 0 && sectionedPosition < (Integer) sectionMap.firstKey()) {
					// This is to handle exception when sectionedPosition is something like 12 but the 
					// firstKey has some value like 17. In such case firstKey - offset will be 17 - 1, that
					// will show incorrect contact at 12. In such case we will return sectioned position as is.
				} else {
					// With headers at {0, 3, 5}, position 4 has 2 headers before it and maps to 2
					// (Bob), position 6 maps to 3 (Carl) and position 1 maps to 0 (Anna).
					sectionedPosition -= offset + 1;
				}
			}
			return sectionedPosition;
		} else {
			// Header positions have no contact, and -99 is the marker every caller checks for.
			return -99;
		}
	}

	/**
	 * Logs positions that do not map to data; always returns false.
	 */
	public final boolean checkPosition(int sectionedPosition) {
		// -99 comes only from header positions, so this logs only for headers.
		if(toDataPosition(sectionedPosition) == -99) {
			// Invalid position.
			AppLogger.logDebug("Invalid position without sections, aborting for pos " +  sectionedPosition);
			return false;
		}
		return false;
	}

	/**
	 * Logs positions that do not map to data and checks positions past the end of items;
	 * always returns false.
	 */
	public final boolean validatePosition(int sectionedPosition) {
		int offset = toDataPosition(sectionedPosition);
		if(offset == -99) {
			// Invalid position.
			AppLogger.logDebug("Invalid position without sections, aborting for pos " +  sectionedPosition);
			return false;
		}
		if(items != null) {
			if(offset < items.size()) {
				return false;
			}
			// Positions past the end of items that are not headers reach here; checkPosition logs
			// nothing for them because it reports only header positions.
			if(!sectionMap.containsKey(sectionedPosition)) {
				checkPosition(sectionedPosition);
			}
		}
		return false;
	}

	@Override
	public final int getCount() {
		// E.g. 4 contacts and 3 headers give 7 rows; a null sectionMap counts as no headers.
		return (items == null ? 0 : items.size()) + (sectionMap != null ? sectionMap.size() : 0);
	}

	@Override
	public final Object getItem(int position) {
		if (items == null) {
			return null;
		}
		int dataPosition = toDataPosition(position);
		// Header positions give null; a position past the last row makes items.get throw.
		return (dataPosition == -99 ? null : (IContact) items.get(dataPosition)) ;
	}

	@Override
	public final boolean isEnabled(int position) {
		// sectionMap is read here without a null check; the two calls below only log.
		if(sectionMap.containsKey(position)) {
			// Section header rows are not clickable
			return false;
		}
		checkPosition(position);
		validatePosition(position);
		return true;
	}

	/**
	 * ListView needs every type getItemViewType returns to be below this count; the shown code
	 * returns only 0, 1 or 2.
	 */
	@Override
	public final int getViewTypeCount() {
		// By making non header items type independent, all of them will be recycled 
		// acordingly.
		return 6;
	}

	@Override
	public final int getItemViewType(int position) {
		if(sectionMap.containsKey(position)) {
			return 0;
		}
		checkPosition(position);
		int dataPosition = toDataPosition(position);
		if(dataPosition == -99) {
			AppLogger.logDebug("Invalid position without sections, aborting for pos " + position);
		} else if(items != null && dataPosition >= items.size() && !sectionMap.containsKey(position)) {
			checkPosition(position);
		}
		validatePosition(position);
		// Contact rows are type 2, the detailed document row, while
		// ContactListFragment.toggleState is 2, and type 1 otherwise. Changing the toggle
		// therefore makes the list build the other holder type for rows it creates afterwards.
		return ContactListFragment.toggleState == 2 ? 2 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// getItemViewType only yields 0, 1 or 2, so isHeader is the only one of these flags that
		// can be true; each call also repeats the position logging.
		boolean isHeader = getItemViewType(position) == 0;
		boolean isPlankRow = getItemViewType(position) == 3;
		boolean isSpecialRow = getItemViewType(position) == 4;
		boolean isPlaceholderRow = getItemViewType(position) == 5;
		IContact object = null;

		if(!isHeader) {
			final int dataPosition = toDataPosition(position); 
			// Non-header positions never map to -99, so this is a real index; a null items list
			// makes object null, and an empty View is returned.
			object = (IContact) (items == null ? null : items.get(dataPosition));
			if (object == null) {
				// Return an empty view when there is no contact for this row
				return new View(parent.getContext());
			}

			if(dataPosition != -99 && dataPosition <= items.size()) {
				//// Valid Data Row
			} else {
				// Invalid data Row
				throw new IllegalStateException("couldn't move to position " + dataPosition);
			}
		}

		// Inflate a new row when there is no view to recycle
		View child = convertView;
		// A recycled view already carries the holder for its type in its tag, so holders are
		// created only for new views.
		if(convertView == null) {
			if(isHeader) {
				child = LayoutInflater.from(context).inflate(R.layout.contact_list_row_section_header, parent, false);
			} else if(isPlankRow) {
				child = LayoutInflater.from(context).inflate(R.layout.contact_list_row_plank_with_data, null, false);
				ContactViewHolder2 planksWithDataView = new ContactSectionHolder(child);
				planksWithDataView.titleView = (TextView) child.findViewById(R.id.contact_list_row_plank_title);
				planksWithDataView.detailView = (TextView) child.findViewById(R.id.contact_list_row_plank_details);
				ProgressBar proegessPref = (ProgressBar) child.findViewById(R.id.contact_list_row_plank_progress);
				child.setTag(planksWithDataView);
				child.setTag(planksWithDataView);
			} else if(isPlaceholderRow) {
				child = LayoutInflater.from(context).inflate(R.layout.contact_list_row_extra_view_plain, null, false);
				ContactViewHolder2 extraView = new PlainViewHolder(child);
				extraView.titleView = (TextView) child.findViewById(R.id.contact_list_row_extra_view_plain_title);
				extraView.detailView = (TextView) child.findViewById(R.id.contact_list_row_extra_view_plain_details);
				child.setTag(extraView);
			} else if(getItemViewType(position) == 1) {
				child = LayoutInflater.from(context).inflate(R.layout.contact_list_row_basic, null, false);
				ContactViewHolder2 data1Holder = new ContactViewHolder2(child); 
				child.setTag(data1Holder);
			} else if(getItemViewType(position) == 2) {
				// Document rows look up each of their detail text views once here, for bindView to
				// fill.
				child = LayoutInflater.from(context).inflate(R.layout.contact_list_row_basic_document, null, false);
				DocumentClickHandler2 data2Holder = new DocumentClickHandler2(child);
				data2Holder.dirtyView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_local_id);
				data2Holder.hasNumberView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_has_number);
				data2Holder.deletedView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_is_deleted);
				data2Holder.primaryIrawIdView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_primary_irawid);
				data2Holder.privateIdView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_isprivate);
				data2Holder.readOnlyView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_read_only);
				data2Holder.timeAddedView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_time_added);
				data2Holder.timeModifiedView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_time_modified);
				data2Holder.creatorIdView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_creator_id);
				data2Holder.icontactIdView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_icontact_id);
				data2Holder.rawContactCountView = (TextView) child.findViewById(R.id.contact_list_row_basic_document_no_of_iraws);
				child.setTag(data2Holder);
				child.setTag(data2Holder);
			} else {
				child = LayoutInflater.from(getContext()).inflate(R.layout.contact_list_row_basic, null, false);
				ContactViewHolder2 data1Holder = new ContactViewHolder2(child); 
				child.setTag(data1Holder);
			}
		}

		convertView = child;

		if(isHeader) {
			final int sectionPosition = position;
			// The header letter is keyed by the list position itself.
			final Object objHeader = sectionMap.get(sectionPosition);
			try {
				TextView sectionHeaderView = (TextView) convertView.findViewById(R.id.contact_list_row_section_header_textview);
				sectionHeaderView.setText((String) objHeader); 
			} catch(NullPointerException e) {
				AppLogger.logDebug("Caught null ex for object " + objHeader.toString() + " " + e.getMessage());
			}
		} else if(isPlankRow) {
			// getItemViewType never returns this type; valid positions end in an exception
			final int dataPosition = toDataPosition(position); 
			int pos;
			if(dataPosition == -99) {
				AppLogger.logDebug("Invalid position without sections, aborting for pos " + position);
				pos = -99;
			} else {
				if(items != null) {
					throw new NullPointerException();
				}
				pos = dataPosition - 1;
			}
			if(pos != -99) {
				throw new NullPointerException();
			}
			AppLogger.logDebug("Invalid position for extra planks, aborting for pos " + position);
		} else if(isSpecialRow) {
			// As with plank rows, neither this branch nor the placeholder branch is reached for
			// the types getItemViewType returns.
			if(toDataPosition(position) != -99) {
				ContactViewHolder2 specialRowView = (ContactViewHolder2) convertView.getTag();
				items.size();
				throw new NullPointerException();
			}
			AppLogger.logDebug("Invalid position without sections, aborting for position " + position);
		} else if(isPlaceholderRow) {
			if(toDataPosition(position) != -99) {
				PlainViewHolder extraView = (PlainViewHolder) convertView.getTag();
				items.size();
				throw new NullPointerException();
			}
			AppLogger.logDebug("Invalid position without sections, aborting for pos " + position);
		} else if(getItemViewType(position) == 1 || getItemViewType(position) == 2) {
			bindView(parent, convertView, position, object);
		}

		// Return view to be used in listview
		return convertView;
	}
} // SectionedAdapter class
