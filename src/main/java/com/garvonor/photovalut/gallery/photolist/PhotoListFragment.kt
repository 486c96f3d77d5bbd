/*
 * An abstract fragment base that sets up the collapsing toolbar, header image and selection menu
 * for photo list screens. onCreate enables the options menu, onViewCreated calls setupViews to
 * bind views and install the toolbar as the host's action bar, and onCreateOptionsMenu caches the
 * menu items that onOptionsItemSelected and setActionsVisible toggle. adapter and recyclerView are
 * never assigned here, so that is left to subclasses. onDestroyView drops the view references and
 * detaches the action bar, so nothing outlives the fragment's view.
 */
package com.garvonor.photovalut.gallery.photolist

import android.os.Bundle
import com.google.android.material.appbar.AppBarLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.garvonor.photo.vault.R
import com.garvonor.photovalut.gallery.adapter.PhotoBaseAdapter
import com.garvonor.photovalut.util.ServiceStarter
import kotlin.math.abs

/**
 * T is bounded by PhotoBaseAdapter so the select and deselect actions can call setAllChecked on
 * the adapter.
 */
internal abstract class PhotoListFragment<T : PhotoBaseAdapter<*, *>> : Fragment() {
    protected var toolbar: Toolbar? = null
    protected var subtitleText: TextView? = null
    protected var recyclerView: RecyclerView? = null
    protected var imageView: SubsamplingScaleImageView? = null
    protected var adapter: T? = null
    protected var selectAllItem: MenuItem? = null
    protected var deselectAllItem: MenuItem? = null
    protected var deleteItem: MenuItem? = null
    protected var moveItem: MenuItem? = null
    protected var unlockItem: MenuItem? = null
    private var appBarLayout: AppBarLayout? = null

    override fun onDestroyOptionsMenu() {
        selectAllItem = null
        deselectAllItem = null
        super.onDestroyOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater!!.inflate(R.menu.import_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)

        selectAllItem = menu!!.findItem(R.id.menu_select_all)
        deselectAllItem = menu.findItem(R.id.menu_deselect_all)
        deleteItem = menu.findItem(R.id.menu_delete)
        moveItem = menu.findItem(R.id.menu_move)
        unlockItem = menu.findItem(R.id.menu_unlock)

        // The relayout is posted so it runs after the inflated items are attached, letting the
        // toolbar re-measure with them; it needs setupViews to have set toolbar first.
        toolbar!!.post { toolbar!!.requestLayout() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Select-all swaps which of the two items is visible before checking every row and
        // consumes the event; the deselect branch falls through to super instead.
        if (item == selectAllItem) {
            selectAllItem!!.isVisible = false
            deselectAllItem!!.isVisible = true
            Log.e("PhotoListFragment", "onOptionsItemSelected")
            adapter!!.setAllChecked(true)
            return true
        } else if (item == deselectAllItem) {
            adapter!!.setAllChecked(false)
            selectAllItem!!.isVisible = true
            deselectAllItem!!.isVisible = false
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    open fun setupViews(view: View) {
        toolbar = view.findViewById<View>(R.id.collapsing_toolbar) as Toolbar
        subtitleText = view.findViewById(R.id.subtitleText)
        appBarLayout = view.findViewById(R.id.collapsing_toolbar_appbarlayout)

        ServiceStarter.hostOf(this).setSupportActionBar(toolbar)
        // The navigation arrow reuses the activity's back handling rather than closing the
        // fragment itself.
        toolbar!!.setNavigationOnClickListener { activity!!.onBackPressed() }

        ServiceStarter.hostOf(this).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        imageView = view.findViewById(R.id.f_photos_collapsing_toolbar_image)
        imageView!!.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
        imageView!!.setMinimumDpi(20)
        imageView!!.setZoomEnabled(false)
        imageView!!.isClickable = false
        // Returning true consumes every touch, so the header image never pans or reacts and serves
        // only as a cropped backdrop.
        imageView!!.setOnTouchListener { _, _ -> true }

        appBarLayout!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val totalRange = appBarLayout.totalScrollRange
            // f is the collapsed fraction: 0 when expanded, 1 when fully collapsed. For offset -50
            // and range 100, f is 0.5 and alpha is 0.5 - 0.4 = 0.1; at f 0.1 alpha is 0.9.
            val f = abs(verticalOffset).toFloat() / totalRange
            val start = 1f - f
            val alpha = when {
                f < 0.2f -> start
                else -> start - 0.4f
            }
            if (subtitleText != null) subtitleText!!.setAlpha(alpha)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val act = ServiceStarter.hostOf(this)
        // Clearing the action bar keeps the activity from holding the toolbar of the destroyed
        // view.
        act.setSupportActionBar(null)

        toolbar = null
        appBarLayout = null

        if (recyclerView != null) recyclerView!!.setAdapter(null)
        recyclerView = null

        // recycle frees the bitmap data the image view holds before the reference is dropped.
        if (imageView != null) imageView!!.recycle()
        imageView = null
    }

    protected fun setActionsVisible(visible: Boolean) {
        selectAllItem!!.isVisible = visible
        moveItem!!.isVisible = visible
        deleteItem!!.isVisible = visible
        unlockItem!!.isVisible = visible
        // Hiding also hides deselect-all; showing leaves it as it was.
        if (!visible) deselectAllItem!!.isVisible = visible
    }

    companion object
}
