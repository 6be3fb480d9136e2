/*
 * Serves three kinds of spinner rows, chosen for good by the constructor: mode 0 for album
 * folders, mode 1 for quality choices and mode 2 for upgrade-feature key/value pairs. getView
 * draws the closed spinner and getDropDownView draws the open list. Modes 0 and 1 reuse
 * convertView and keep a holder in the view's tag. Mode 2 draws its drop-down with ArrayAdapter's
 * default row and inflates a new closed view on each call. The ArrayAdapter and list both receive
 * the list given to the constructor.
 */
package app.editor.controls

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.editor.model.AlbumItem
import app.pool.GligarLayouts
import com.bravatix.R
import com.bravatix.models.UpgradeFeaturesHolder
import java.util.Locale

internal class PickerSpinnerAdapter : ArrayAdapter<Any> {
    @JvmField
    var list: List<Any>? = null
    @JvmField
    var inflater: LayoutInflater? = null
    /**
     * mode never changes after construction, so every call on one adapter takes the same branch.
     */
    val mode: Int

    /**
     * A null context or list throws here.
     */
    constructor(context: Context?, resource: Int, albumItems: List<Any>?) : super(context!!, resource, albumItems!!) {
        mode = 2
        list = albumItems
        inflater = LayoutInflater.from(context)
    }

    constructor(albumItems: List<Any>?, context: Context?) : super(context!!, android.R.layout.simple_list_item_1, albumItems!!) {
        mode = 0
        list = albumItems
        inflater = LayoutInflater.from(context)
    }

    constructor(context: Context, qualities: List<Any>) : super(context, android.R.layout.simple_list_item_1, qualities) {
        mode = 1
        list = qualities
        inflater = LayoutInflater.from(context)
    }


    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        when (mode) {
            0 -> {
                val resource: Int = GligarLayouts.item_spinner_gligar
                val view: View
                var holder: LabelHolder
                // First use inflates a row and stores its holder in the tag; a recycled row gets
                // its holder back from the tag, so that tag must hold a LabelHolder.
                if (convertView == null) {
                    view = inflater!!.inflate(resource, parent, false)
                    holder = LabelHolder()
                    holder.label = view.findViewById(R.id.folderName)
                    view.tag = holder
                } else {
                    view = convertView
                    holder = convertView.tag as LabelHolder
                }
                // A null item leaves the recycled row's previous label in place.
                val item: AlbumItem? = getItem(position) as AlbumItem?
                if (item != null) {
                    holder.label?.setText(item.name)
                }
                return view
            }
            1 -> {
                val resource: Int = GligarLayouts.item_video_quality_spinner
                val view: View
                var holder: TextPairHolder
                if (convertView == null) {
                    view = inflater!!.inflate(resource, parent, false)
                    holder = TextPairHolder(view)
                    view.tag = holder
                } else {
                    view = convertView
                    holder = convertView.tag as TextPairHolder
                }
                // Items in mode 1 must be QualityUiData, or the cast throws; the open list shows
                // titleDropDown and desc, while the closed view shows title.
                val item: QualityUiData? = getItem(position) as QualityUiData?
                if (item != null) {
                    holder.titleView.setText(item.titleDropDown)
                    holder.subtitleView.setText(item.desc)
                }
                return view
            }
            else -> {
                // Uses ArrayAdapter's own drop-down row, built from the resource given to the
                // constructor.
                return super.getDropDownView(position, convertView, parent)
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        when (mode) {
            0 -> {
                val resource: Int = GligarLayouts.item_folder_spinner
                val view: View
                var holder: SubtitleHolder
                if (convertView == null) {
                    view = inflater!!.inflate(resource, parent, false)
                    holder = SubtitleHolder()
                    holder.label = view.findViewById(R.id.folderNameSelected)
                    view.tag = holder
                } else {
                    view = convertView
                    holder = convertView.tag as SubtitleHolder
                }
                val item: AlbumItem? = getItem(position) as AlbumItem?
                if (item != null) {
                    holder.label?.setText(item.name)
                }
                return view
            }
            1 -> {
                // The closed view in mode 1 uses the same folder layout as mode 0, but binds it
                // through a TextHolder.
                val resource: Int = GligarLayouts.item_folder_spinner
                val view: View
                var holder: TextHolder
                if (convertView == null) {
                    view = inflater!!.inflate(resource, parent, false)
                    holder = TextHolder(view)
                    view.tag = holder
                } else {
                    view = convertView
                    holder = convertView.tag as TextHolder
                }
                val item: QualityUiData? = getItem(position) as QualityUiData?
                if (item != null) {
                    holder.textView.setText(item.title)
                }
                return view
            }
            else -> {
                // list must be an ArrayList of UpgradeFeaturesHolder, or the cast throws.
                // convertView is ignored, so every call inflates a new view.
                val featuresHolder: UpgradeFeaturesHolder = (list as ArrayList<UpgradeFeaturesHolder>)[position]
                val spinner: View = inflater!!.inflate(R.layout.spinner_upgrade_features_list_container, parent, false)
                val tvKey: TextView = spinner.findViewById(R.id.textview_upgrade_feature_key)
                // An empty key or value leaves the layout's own text in that view.
                if (!TextUtils.isEmpty(featuresHolder.getKey())) {
                    tvKey.setText(capitalize(featuresHolder.getKey()))
                }
                val tvValue: TextView = spinner.findViewById(R.id.textview_upgrade_feature_value)
                if (!TextUtils.isEmpty(featuresHolder.getValue())) {
                    tvValue.text = capitalize(featuresHolder.getValue())
                }
                // The row's tag is the feature item itself, not a holder.
                spinner.setTag((list as ArrayList<UpgradeFeaturesHolder?>)[position])
                return spinner
            }
        }
    }

    companion object {
        @JvmStatic
        fun capitalize(strings: String): String {
            return try {
                strings.substring(0, 1).uppercase(Locale.getDefault()) +
                        strings.substring(1)
            } catch (e: Exception) {
                Log.i("PlanFeaturesArrayAdapter", "What " + e.message)
                strings
            }
        }
    }
}
