/*
 * Shows one image full screen in a zoomable view: the layout is inflated first, then once the view
 * exists the image path is read from the fragment arguments and loaded into that view by Glide.
 */
package app.enums

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import com.ortiz.touchview.TouchImageView
import com.bumptech.glide.Glide

class FullImageFragment : Fragment() {
    lateinit var imageView: TouchImageView
    var imagePath: String? = null
    lateinit var viewModel: PickerViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.item_image_full, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Scoped to the host activity, so every fragment of that activity asking for
        // PickerViewModel gets the same instance.
        viewModel = ViewModelProvider(
            requireActivity()
        ).get(PickerViewModel::class.java)
        imageView = view.findViewById(R.id.comment_image)
        imagePath = arguments?.getString("image_path")
        // The placeholder drawable is shown until the load completes.
        Glide.with(imageView)
            .load(imagePath)
            .placeholder(R.drawable.material_ic_photo_black_144dp)
            .into(imageView)

        viewModel.viewMode.asLiveData().observe(viewLifecycleOwner) { }
    }





}
