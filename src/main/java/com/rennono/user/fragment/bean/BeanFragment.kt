/*
 * Shows a toolbar, a tab strip and a ViewPager with one BeanItemFragment per BeanListType value,
 * plus a toolbar spinner that picks a BeanState filter for the current tab. onViewCreated builds
 * two arrays indexed by tab position: the state options for each tab and the spinner index chosen
 * on each tab. Each page reads both arrays through its listener to learn its state. Selecting a
 * page refills the spinner from that tab's options. Choosing a spinner item stores the index and
 * refreshes the current page.
 */
package com.rennono.user.fragment.bean

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView

import cn.calnelor.baselibrary.BaseFragment
import cn.calnelor.baselibrary.ToolbarManager
import cn.calnelor.baselibrary.adapter.MyFragmentPagerAdapter
import cn.calnelor.baselibrary.widget.angmarch.views.NiceSpinner

import com.rennono.user.AppBaseListFragment
import com.rennono.user.R
import com.rennono.user.activity.BeanActivity
import com.rennono.user.enum_.bean.v2.BeanListType
import com.rennono.user.enum_.bean.v2.BeanState
import com.orhanobut.logger.Logger

class BeanFragment : BaseFragment(), ViewPager.OnPageChangeListener
{

	// Tab to open first, read from arguments in onCreate; it stays null if the argument is missing
	// or is not a BeanListType.
	private var beanListType: BeanListType? = null
	private var mListener: OnFragmentInteractionListener? = null

	// Spinner position chosen on each tab, starting at 0 for every tab; onPageSelected and each
	// page's listener read it.
	lateinit var selectedIndexArr: IntArray
	// State options for each tab; a null entry leaves the spinner with an empty list.
	lateinit var beanListStateArr: Array<Array<BeanState>?>

	private lateinit var myFragmentPagerAdapter: MyFragmentPagerAdapter

	override fun onPageScrollStateChanged(p0: Int)
	{
	}

	override fun onPageScrolled(p0: Int, p1: Float, p2: Int)
	{
	}

	override fun onPageSelected(p0: Int)
	{
		Logger.t(TAG).d("onPageSelected(p0: Int) $p0")
		// The view is looked up through requireView, so this only works once the view exists;
		// onViewCreated calls it after the adapter is set.
		val adapter = (requireView().findViewById<ViewPager>(R.id.vp).adapter as? MyFragmentPagerAdapter)
		if (adapter?.fragments?.get(p0) is BeanItemFragment)
		{
			// The last page has no state filter, so the spinner is hidden there
			if (p0 < adapter.fragments.size - 1)
			{
				niceSpinner.visibility = View.VISIBLE
				val dataset = ArrayList<String>()
				beanListStateArr[p0]?.forEach {
					dataset.add(it.description)
				}
				niceSpinner.attachDataSource(dataset)
				// Restores the position last chosen on this tab, so each tab keeps its own filter
				// across tab switches.
				niceSpinner.setSelectedIndex(selectedIndexArr[p0])
			}
			else
			{
				niceSpinner.visibility = View.GONE
			}
		}
	}


	private lateinit var niceSpinner: NiceSpinner

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		arguments?.let {
			beanListType = it.getSerializable(ARG_BEAN_LIST_TYPE) as? BeanListType
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.fragment_bean, container, false)
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		niceSpinner = NiceSpinner(context)
		niceSpinner.setTextColor(ContextCompat.getColor(context!!, R.color.main_title))
		niceSpinner.setBackgroundResource(R.drawable.selector_menu_nice)
		niceSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener
		{
			override fun onNothingSelected(parent: AdapterView<*>?)
			{

			}

			override fun onItemSelected(parent: AdapterView<*>?, p1: View?, position: Int, p3: Long)
			{
				Logger.t(TAG).d("onItemSelected ${requireView().findViewById<ViewPager>(R.id.vp).currentItem} $position")
				// The index is stored for the visible page before refresh, so that page's
				// onGetBeanStateInteraction returns the newly chosen state when it reloads.
				selectedIndexArr[requireView().findViewById<ViewPager>(R.id.vp).currentItem] = position
				if (requireView().findViewById<ViewPager>(R.id.vp).adapter != null && requireView().findViewById<ViewPager>(
						R.id.vp
					).adapter is MyFragmentPagerAdapter
				)
				{
					val it = ((requireView().findViewById<ViewPager>(R.id.vp).adapter as MyFragmentPagerAdapter)
						.fragments.get(requireView().findViewById<ViewPager>(R.id.vp).currentItem) as? AppBaseListFragment)
					// A page that is not an AppBaseListFragment fails the safe cast and is not
					// refreshed.
					it?.refresh()
				}
			}
		})
		ToolbarManager.get().into(view.findViewById<View>(R.id.toolbar_parent_cl)).title(R.string.my_bean)
			.addMenu(niceSpinner)

		if (context is BeanActivity)
		{
			// The back button lives in a ViewStub, which is inflated only when the button is not
			// yet in the layout.
			if (view.findViewById<ConstraintLayout>(R.id.toolbar_back_cl) == null)
			{
				view.findViewById<ViewStub>(R.id.toolbar_back_vs).inflate()
			}
			val goBackCl = view.findViewById<ConstraintLayout>(R.id.toolbar_back_cl)
			goBackCl.setOnClickListener {
				(goBackCl.context as BeanActivity).finish()
			}
		}

		var defPos = 0
		myFragmentPagerAdapter = (MyFragmentPagerAdapter(childFragmentManager))
		val values = BeanListType.values()
		// Both arrays are sized to the enum, so enum order, tab position and array index match.
		beanListStateArr = Array(values.size) { null }
		selectedIndexArr = IntArray(values.size)
		values.forEachIndexed { index, it ->
			beanListStateArr[index] = BeanState.getBeanListState(it)
			myFragmentPagerAdapter.addFragment(BeanItemFragment.newInstance(it, null, object : BeanItemFragment.OnFragmentInteractionListener
			{
				override fun onGetBeanStateInteraction(): BeanState?
				{
					// The last tab returns null, meaning no state filter, which matches the
					// spinner being hidden there. With three types, index 2 gives null, and index
					// 0 gives beanListStateArr[0][selectedIndexArr[0]].
					return if(values.size == index + 1)
					{
						null
					}else{
						beanListStateArr[index]?.get(selectedIndexArr[index])
					}
				}

				override fun onFragmentInteraction(uri: Uri)
				{
				}
			}), it.description)
			// If beanListType is null or matches nothing, defPos stays 0.
			if (it == beanListType)
			{
				defPos = index
			}
		}
		requireView().findViewById<ViewPager>(R.id.vp).adapter = myFragmentPagerAdapter
		// Called directly, before the page listener is added, so the spinner is filled for the
		// starting tab even when defPos is 0.
		onPageSelected(defPos)
		requireView().findViewById<TabLayout>(R.id.table_layout)
			.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
		requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(this)
		requireView().findViewById<ViewPager>(R.id.vp).currentItem = defPos
	}

	fun onButtonPressed(uri: Uri) {
		mListener?.onFragmentInteraction(uri)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// mListener is set only when the host implements the interface; otherwise onButtonPressed
		// does nothing.
		if (context is OnFragmentInteractionListener) {
			mListener = context
		}
	}

	override fun onDetach() {
		super.onDetach()
		mListener = null
	}


	interface OnFragmentInteractionListener {
		fun onFragmentInteraction(uri: Uri)
	}

	companion object {
		private const val ARG_BEAN_LIST_TYPE = "BeanListType"

		private val TAG by lazy { BeanFragment::class.java.simpleName }

		@JvmStatic
		fun newInstance(beanListType: BeanListType) =
			BeanFragment().apply {
				arguments = Bundle().apply {
					putSerializable(ARG_BEAN_LIST_TYPE, beanListType)
				}
			}
	}
}
