package cn.calnelor.baselibrary.widget.photoPreview

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.calnelor.baselibrary.R
import com.bumptech.glide.Glide

/**
 * Bundle keys shared by newInstance and onCreate; both must stay in step.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [PhotoPreviewFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class PhotoPreviewFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments survive fragment recreation, so the path is read back here rather than kept in
        // a field set by the caller.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The image loads each time the view is created, tied to the view's lifecycle through
        // Glide.with(this).
        return inflater.inflate(R.layout.fragment_photo_preview, container, false).apply {
            Glide.with(this).load(param1).into(findViewById<ImageView>(R.id.iv))
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment PhotoPreviewFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            PhotoPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
