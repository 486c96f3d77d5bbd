/*
 * Shows a bottom sheet that lists albums for the user to pick from, with the source chosen by a
 * mode string that newInstance stores in the arguments. onCreateDialog reads that mode into
 * menuMode before the view is built, so the title and the adapter can use it in onViewCreated.
 * Item clicks come back through onAlbumClick, which passes the album name and mode to the host
 * listener and dismisses the sheet. The add-album button creates a directory through a rename
 * dialog and reports it the same way. onDestroyView stops the thumbnail loader and drops the view
 * references.
 */
package com.garvonor.photovalut.albumui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garvonor.photo.vault.R
import com.garvonor.photovalut.album.AlbumFiles
import com.garvonor.photovalut.album.AlbumLoader
import com.garvonor.photovalut.album.AlbumStorage
import com.garvonor.photovalut.ui.BottomSheetFragment

class AlbumSelectMenu : BottomSheetFragment(), AlbumClickListener {

    /**
     * Taken from the host context in onAttach; it receives the chosen album name and mode.
     */
    var listener                : AlbumClickListener?= null
    private var recyclerView    : RecyclerView?      = null

    private var thumbLoader     : AlbumThumbLoader?  = null
    /**
     * Set in onCreateDialog; it must hold "secured.album" or "gallery.album", since createAdapter
     * throws on any other value.
     */
    lateinit var menuMode   : String

    /**
     * Any other mode leaves the title text as inflated from the layout.
     */
    private fun updateTitle(titleView: TextView) {
        when (menuMode) {
            "secured.album" -> titleView.text = getString(R.string.select_mode_secure)
            "gallery.album" -> titleView.text = getString(R.string.select_mode_not_secure)
        }
    }

    private fun showRenameDialog() {
        val renameDialog = RenameDialog()
        renameDialog.show(parentFragmentManager, "RENAME")
        // On a confirmed name, the directory is created first, then the name is reported with the
        // current mode, and the sheet closes.
        renameDialog.setRenameListener(object : RenameDialog.RenameListener {
            override fun onNameEntered(name: String) {
                AlbumStorage.createAlbumDirectory(name)
                listener?.onAlbumClick(name, menuMode)
                dismiss()
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment was not built through newInstance, because the arguments are then
        // null.
        menuMode = arguments!!.getString("mode.key")
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f_bottom_sheet_album, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement AlbumClickListener, otherwise this cast throws
        // ClassCastException.
        listener = context as AlbumClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.f_bs_recycler)

        val addAlbum = view.findViewById<View>(R.id.f_bs_add_album)
        val title = view.findViewById<TextView>(R.id.f_bs_title)
        updateTitle(title)
        // The adapter gets this fragment as its click listener, so a row tap runs onAlbumClick and
        // closes the sheet.
        recyclerView!!.adapter = createAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        addAlbum.setOnClickListener { showRenameDialog() }
    }

    override fun onAlbumClick(albumName: String, mode: String) {
        listener!!.onAlbumClick(albumName, mode)
        dismiss()
    }

    /**
     * Example: "secured.album" lists albums from AlbumFiles and "gallery.album" loads them with
     * the context, and both share one AlbumThumbLoader kept here so onDestroyView can stop it.
     */
    fun createAdapter(): AlbumAdapter<*> {
        val albums = when (menuMode) {
            "secured.album" -> AlbumFiles.INSTANCE.listAlbums()
            "gallery.album" -> AlbumLoader.loadAlbums(context!!)
            else -> throw IllegalArgumentException("Invalid menuMode")
        }

        thumbLoader = AlbumThumbLoader(context!!)
        return AlbumAdapter(albums, this, menuMode, thumbLoader!!)
    }

    /**
     * The loader's coroutines are destroyed and the adapter is detached, so neither outlives the
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        thumbLoader?.destroyCoroutines("View destroyed")
        thumbLoader = null
        recyclerView?.adapter = null
        recyclerView = null
    }

    companion object {

        /**
         * The key "mode.key" must match the one read in onCreateDialog.
         */
        fun newInstance(albumMode: String): AlbumSelectMenu {
            val bundle = Bundle()
            bundle.putString("mode.key", albumMode)
            val albumSelectMenu = AlbumSelectMenu()
            albumSelectMenu.arguments = bundle
            return albumSelectMenu
        }
    }
}
