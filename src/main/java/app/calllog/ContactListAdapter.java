/*
 * Lays out contacts in a ListView, inserting a section header before each new section key and
 * drawing footer or ignored rows as each item's rowType says. buildSectionIndex maps list
 * positions to header texts, and toItemPosition turns any other list position back into an index
 * in items; getCount, getItem, getItemViewType and getView all rely on these two. sectionHeaders
 * is null until the index is first built, so notifyDataSetChanged or notifyDataSetInvalidated must
 * run after items changes and before the list asks for rows. ContactFilter replaces items and sets
 * the query used to highlight matching names.
 */
package app.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.models.IContact;
import com.bravatix.models.Photo;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.BaseBravaTixAvatarImageView;
import com.eltavik.helperclasses.ContactProviderHelper;

import app.cardprofile.ContactShareBackFragment;
import ui.DialogUtils;
import app.pager.PinnableListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import net.BravaTix.R;

public final class ContactListAdapter extends ArrayAdapter implements PinnableListAdapter {
	/**
	 * Set by ContactFilter; when true, getView highlights query inside each contact name.
	 */
	public boolean mHighlightMatches;
    public String query;
    /**
     * Rows shown by the list, in display order; the headers from sectionHeaders are not stored
     * here.
     */
    public ArrayList items;
    /**
     * Supplies the Context whose ContentResolver getView uses to look up a missing organization.
     */
    public ContactProviderHelper contactHelper;
    public LayoutInflater inflater;
    public ContactFilter filter;

    /**
     * Keys are list positions that show a header, and values are the header texts; rebuilt by
     * buildSectionIndex.
     */
    public TreeMap<Integer, String> sectionHeaders;
    
    public ContactListAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
	}


	/**
	 * Only the first position is pinnable.
	 *
	 * @param position
	 * @return
	 */
	@Override
	public final boolean isPinnable(int position) {
		return position == 0;
	}


	/**
	 * Each header's list position is its first item's index plus the number of headers already
	 * placed. Example: section keys A, A, B, B give 0→A and 2+1=3→B, so the list reads header A,
	 * item 0, item 1, header B, item 2, item 3. Items with an empty key get no header, and a key
	 * that returns after another key is not headed again because containsValue already finds it.
	 */
	public final void buildSectionIndex() {
		TreeMap<Integer, String> result = new TreeMap<Integer, String>();

		for (int i = 0, j = 0; i < items.size(); i++) {
			String section = ((ContactItem) items.get(i)).sectionKey;

			if (!TextUtils.isEmpty(section) && !result.containsValue(section)) {
				result.put(j + result.size(), section);
			}
			j++;
		}
		this.sectionHeaders = result;
	}


	/**
	 * Every distinct section key shows up as a header in the list. This returns an adjusted
	 * position to account for the existence of those headers.
	 *
	 * @param argInt - a list position, headers included
	 * @return the position in the items list, or -99 for a header position
	 */
	public final int toItemPosition(int argInt) {
		// With no headers, list positions and item positions are the same.
		if (sectionHeaders.size() == 0) {
			return argInt;
		} else if (sectionHeaders.containsKey(argInt)) {
			return -99; //this is a *header* position, because sectionHeaders is used only for header positions
		} else {
			//the general case
			int result = 0;

			boolean isContainedInHeaders = false;

			// Counts the headers at positions before argInt; keys iterate in ascending order, so
			// the loop stops at the first key at or past it.
			Set<Integer> set = sectionHeaders.keySet();
			for (Integer integer : set) {
				if (argInt > integer) {
					result++;
				} else if (argInt == integer) {
					isContainedInHeaders = true;
					break;
				} else
					break;
			}

			// Header positions already returned -99 above, so this branch always runs and leaves
			// one less than the count, floored at zero.
			if (!isContainedInHeaders) {
				result--;
				result = Math.max(result, 0);
			}

			boolean hasSectionHeaders = this.sectionHeaders != null && this.sectionHeaders.size() > 0;
			// Adds the one back and subtracts the header count, unless argInt lies before the
			// first header, where no header precedes it and the position is already an item index.
			// Example with headers {0, 3}: position 4 has two headers before it and maps to 2;
			// with headers {2}, position 1 stays 1.
			if (result != 0 || !hasSectionHeaders || argInt >= this.sectionHeaders.firstKey()) {
				result++;
				argInt -= result;
			}
			return argInt;
		}
	}


    /** {@inheritDoc} */
	@Override
    public final int getCount() {
    	TreeMap<Integer, String> headers = this.sectionHeaders;
    	int count = 0;

    	// With no items and no headers the list is empty; otherwise there is one row per item plus
    	// one per header.
    	if (this.items == null && headers.isEmpty()) {
    		return 0;
    	}
    	if (this.items != null) {
    		count = this.items.size();
    	}

    	if (!headers.isEmpty()) {
    		count += headers.size();
    	}

    	return count;
    }


    /** {@inheritDoc} */
    @Override
    public final Filter getFilter() {
        // Returns the ContactFilter held in the public filter field, which stays null until
        // something assigns it.
        return this.filter;
    }


	@Override
	public final Object getItem(int position) {
		// The list position is mapped to an item position. Header positions have no item.
		int itemPosition = toItemPosition(position);
		if (itemPosition < 0) {
			return null;
		}
		return (ContactItem) this.items.get(itemPosition);
	}


	/**
	 * 0 for headers, 1 for footers, 2 for contacts, -1 otherwise.
	 *
	 * @param contactItemPosition
	 * @return
	 */
	@Override
	public final int getItemViewType(int contactItemPosition) {
		// Despite its name this is the item index, or -99 for a header position; the next check
		// catches header positions first.
		int headerPosition = toItemPosition(contactItemPosition);
		TreeMap<Integer, String> sectionHeaders = this.sectionHeaders;

		if (sectionHeaders.containsKey(contactItemPosition)) {
			return 0;
		}
		// Item rows can also be headers or footers through rowType, so the type comes first from
		// the sectionHeaders keys and then from the item's rowType; an unknown or null rowType
		// falls through to -1.
		if (headerPosition < this.items.size()) {
			String rowType = ((ContactItem) this.items.get(headerPosition)).rowType;
			//headers
			if (rowType != null && (rowType.equalsIgnoreCase("section_header") || rowType.equalsIgnoreCase("action_header")
					|| rowType.equalsIgnoreCase("section_header")))
				return 0;

			//redundant with the check above
			if (rowType != null && rowType.equalsIgnoreCase("action_header"))
				return 0;

			//footers
			if (rowType != null && rowType.equalsIgnoreCase("info_footer"))
				return 1;

			//this is for contacts
			if (rowType != null && rowType.equalsIgnoreCase("contact_plank"))
				return 2;
		}
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle these rows and
		// getView builds a blank View for them.
		return -1;
	}


    @Override
    public final View getView(int viewPosition, View view, ViewGroup viewGroup) {
    	int itemViewType = getItemViewType(viewPosition);
    	View view2;

    	// A recycled view is reused as it is; ListView passes back only a view of the same type,
    	// so the holder in its tag matches the casts below.
    	if (view == null) {
    		switch (itemViewType) {
            	case 0:
            		view2 = this.inflater.inflate(R.layout.call_log_header_row, viewGroup, false);
            		HeaderHolder headerHolder = new HeaderHolder();
            		headerHolder.headerView = (TextView) view2.findViewById(R.id.header_view);
            		view2.setTag(headerHolder);
            		break;

            	case 1:
            		view2 = this.inflater.inflate(R.layout.call_log_footer_row, viewGroup, false);
            		FooterHolder footerHolder = new FooterHolder();
            		footerHolder.titleView = (TextView) view2.findViewById(R.id.title_view);
            		footerHolder.subtitleView = (TextView) view2.findViewById(R.id.subtitle_view);
            		view2.setTag(footerHolder);
            		break;

            	case 2:
    				view2 = this.inflater.inflate(R.layout.call_log_contact_row, viewGroup, false);
    				ContactHolder contactHolder = new ContactHolder();
    				contactHolder.nameView = (TextView) view2.findViewById(R.id.name_view);
    				contactHolder.detailView = (TextView) view2.findViewById(R.id.detail_view);
    				contactHolder.avatarView = (BaseBravaTixAvatarImageView) view2.findViewById(R.id.avatar_view);
    				contactHolder.iconView = (ImageView) view2.findViewById(R.id.icon_view);
    				contactHolder.dateView = (TextView) view2.findViewById(R.id.date_view);
    				view2.setTag(contactHolder);
    				break;

            	default:
            		// Type -1 rows get an empty View with no holder.
            		view2 = new View(getContext());
            		break;
            }
    	} else {
    		view2 = view;
    	}

    	if (itemViewType == 0) {
    		HeaderHolder headerHolder = (HeaderHolder) view2.getTag();
    		// Header text comes only from sectionHeaders; an item row whose rowType is a header
    		// kind has no entry there, so its text is left unchanged.
    		Object organizationDisplayName = this.sectionHeaders.get(viewPosition);
    		if (organizationDisplayName != null && headerHolder != null && headerHolder.headerView != null) {
    			headerHolder.headerView.setText(String.valueOf(organizationDisplayName));
    		}
    	} else {
    		// Contact and footer rows index items through the position with headers removed.
    		int contactItemPosition = toItemPosition(viewPosition);
    		if (itemViewType == 2) {
    			ContactHolder contactHolder = (ContactHolder) view2.getTag();
    			ContactItem contactItem = (ContactItem) this.items.get(contactItemPosition);

    			if (contactItem != null) {
    				// The holder keeps the item index, not the list position.
    				contactHolder.position = contactItemPosition;
    				BaseBravaTixAvatarImageView avatarView = contactHolder.avatarView;
    				String organization = contactItem.organization;
    				TextView nameView = contactHolder.nameView;
    				String displayName = contactItem.displayName;

    				// ContactFilter sets query whenever it turns highlighting on.
    				if (this.mHighlightMatches && !AppUtils.isNullOrEmpty(displayName)) {
    					nameView.setText(DialogUtils.highlightQuery(displayName, this.query));
    				} else {
    					nameView.setText(displayName);
    				}

    				// A failure while building the avatar is printed, and the rest of the row
    				// still binds.
    				try {
    					Photo photo = new Photo(contactItem.photoUri, null);
    					IContact iContact = new IContact(null);
    					iContact.setPhoto(photo);
    					avatarView.setIContact(iContact);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    avatarView.setOnClickListener(ContactShareBackFragment.photoClickListener);

    				// Look up the company name and job title in the contacts provider
    				if (TextUtils.isEmpty(organization)) {
                        // Runs only while the item has no organization. The value found is written
                        // back to the item at the end, so later binds of that row skip the query,
                        // but a contact with no organization is queried again on every bind.
                        ContactProviderHelper helper = this.contactHelper;

                        long currentTime = System.currentTimeMillis();
                        String contactId = contactItem.contactId;

                        String companyName = null;
                        String jobTitle = null;
                        ArrayList<String> result = null;

                        if (!TextUtils.isEmpty(contactId)) {
                            String[] projection;
                            String where;
                            Cursor cursor = null;
                            try {
                                // In an organization data row, data1 holds the company name and
                                // data4 holds the job title.
                                projection = new String[] { "raw_contact_id", "data1", "data4" };
                                where = "mimetype = 'vnd.android.cursor.item/organization' AND contact_id = ?";
                                // The contact id is passed as a selection argument rather than
                                // joined into the where text.
                                cursor = helper.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, new String[] { contactId }, null);

                                result = new ArrayList<String>();

                                // A missing cursor or no organization rows leaves result null, so
                                // organization stays empty.
                                if (cursor == null || cursor.getCount() == 0) {
                                    // no organization rows
                                    result = null;
                                } else {
                                    // Only the first organization row is read, even if the contact
                                    // has several.
                                    if (cursor.moveToNext()) {
                                        companyName = cursor.getString(cursor.getColumnIndex("data1"));
                                        jobTitle = cursor.getString(cursor.getColumnIndex("data4"));

                                        result.add(companyName);
                                        result.add(jobTitle);
                                    }
                                    Log.v("a", "#getOrganizationAndTitle: exit: time (ms):" + (System.currentTimeMillis() - currentTime));
                                }
                            } catch (Exception e) {
                                Log.e("a", "#getOrganizationAndTitle(contactId) Exception while getting the comapny name. Reason: " + e.getMessage());
                                Log.v("a", "#getOrganizationAndTitle: exit: time (ms):" + (System.currentTimeMillis() - currentTime));
                            } finally {
                                // The cursor is closed whether reading succeeded or threw.
                                if (cursor != null && !cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                        }

                        // result holds the company name first and the job title second.
                        if (result != null && result.size() > 0) {
                            companyName = result.get(0);
                            jobTitle = null;
                            if (result.size() == 2) {
                                jobTitle = result.get(1);
                            }

                            // Example: company Acme and title Engineer give Acme • Engineer; if
                            // only one of them is present, that one is used alone; if neither is,
                            // organization keeps its earlier value.
                            if (!TextUtils.isEmpty(companyName)) {
                                if (!TextUtils.isEmpty(jobTitle)) {
                                    organization = companyName + " • " + jobTitle;
                                } else {
                                    organization = companyName;
                                }
                            } else if (!TextUtils.isEmpty(jobTitle)) {
                                organization = jobTitle;
                            }
                        }
                        contactItem.organization = organization;
                    }

    				// The literal text null, in any case, counts as no organization, and the
    				// detail line is cleared so a recycled row does not keep older text.
    				if (!TextUtils.isEmpty(organization) && !organization.equalsIgnoreCase("null")) {
    					TextView detailView = contactHolder.detailView;
    					if (detailView != null) {
    						detailView.setText(organization);
    					}
    				} else if (contactHolder.detailView != null) {
    					contactHolder.detailView.setText("");
    				}

    				ImageView iconView = contactHolder.iconView;
    				String typeCodeString = contactItem.typeCode;
    				if (typeCodeString != null) {
    					int imageResId;
    					// typeCode must be numeric, because Integer.valueOf throws
    					// NumberFormatException on other text and that escapes getView; 1, 2 and 3
    					// pick the incoming, outgoing and missed icons.
    					switch (Integer.valueOf(typeCodeString)) {
                            case 1:
                                imageResId = R.drawable.call_type_incoming;
                                break;

                            case 2:
                                imageResId = R.drawable.call_type_outgoing;
                                break;

                            case 3:
                                imageResId = R.drawable.call_type_missed;
                                break;

                            default:
                                imageResId = -1;
                                break;
                        }
    					if (imageResId != -1) {
    						iconView.setVisibility(View.VISIBLE);
    						iconView.setImageResource(imageResId);
    					} else {
    						// INVISIBLE, unlike GONE, keeps the icon's space in the layout.
    						iconView.setVisibility(View.INVISIBLE);
    					}
    				} else {
    					iconView.setVisibility(View.INVISIBLE);
    				}
    				String lastTimeContactedString = contactItem.lastContactedTime;
    				TextView dateView = contactHolder.dateView;
    				// A null time hides the date; an empty one shows it but leaves whatever text
    				// the recycled view held.
    				if (lastTimeContactedString != null) {
    					dateView.setVisibility(View.VISIBLE);
    					if (!AppUtils.isNullOrEmpty(lastTimeContactedString)) {
    						// Parsed as a long, so non-numeric text throws NumberFormatException.
    						long lastTimeContacted = Long.valueOf(lastTimeContactedString);
    						dateView.setText(AppUtils.formatTimestamp(lastTimeContacted));
    					}
    				} else {
    					dateView.setVisibility(View.INVISIBLE);
    				}
                }
    		} else if (itemViewType == 1) {
    			FooterHolder footerHolder = (FooterHolder) view2.getTag();
    			// Footer rows reuse displayName as the title and organization as the subtitle.
    			ContactItem contactItem = (ContactItem) this.items.get(contactItemPosition);

    			String title = contactItem.displayName;
    			String subtitle = contactItem.organization;
    			footerHolder.titleView.setText(title);
                if (!TextUtils.isEmpty(subtitle)) {
    				footerHolder.subtitleView.setVisibility(View.VISIBLE);
    				footerHolder.subtitleView.setText(subtitle);
                } else {
    				// GONE collapses the subtitle's space when there is no subtitle.
    				footerHolder.subtitleView.setVisibility(View.GONE);
    			}
    		}
    	}
    	return view2;
    }


	@Override
	public final int getViewTypeCount() {
		// Covers types 0, 1 and 2; rows of type -1 fall outside this count as ignored rows.
		return 3;
	}


	/**
	 * The headers are not clickable.
	 *
	 * @param viewPosition
	 * @return
	 */
	@Override
	public final boolean isEnabled(int viewPosition) {
        // Item rows whose rowType is a header kind are disabled too, since they also report type
        // 0.
        return getItemViewType(viewPosition) != 0;
	}


    /** {@inheritDoc} */
    @Override
    public final void notifyDataSetChanged() {
        // The index is rebuilt before observers are told, so the list reads counts and positions
        // that match the new items.
        buildSectionIndex();
        super.notifyDataSetChanged();
    }


    /** {@inheritDoc} */
    @Override
    public final void notifyDataSetInvalidated() {
        // Rebuilt here too, so the list never reads headers built for an older items list.
        buildSectionIndex();
        super.notifyDataSetInvalidated();
    }
}
