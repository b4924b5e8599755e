/*
 * Shows a list of Anons items in two row layouts: one for items with an image and one for
 * text-only items. Each row is recycled through a ViewHolder stored in the row's tag. getView
 * fills the text fields, then finds the thumbnail in this order: the bitmap cached on the item, a
 * file in filesDir, or a Firebase Storage download. The download task is kept on the holder so a
 * recycled row can cancel it. Tapping the text or image opens ShowAnons with the item and page
 * type, records a user action, and asks the AdsManager for an interstitial.
 */
package app.anons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Debug
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.ads.AdFrequencyLimiter
import app.ads.AdsManager
import logging.Logger
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageTask
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity
import com.pl.ajoinfinity.gejanonsepolska.Fragments.ShowAnons
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.user.Anons

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class AnonsAdapter(pageType: ShowAnons.ViewMode,
                   activity: Activity,
                   imageLayoutRes: Int,
                   textLayoutRes: Int,
                   items: ArrayList<Any>) : ArrayAdapter<Any>(activity, imageLayoutRes, items) {
    private val pageType: ShowAnons.ViewMode
    private val imageLayoutRes: Int
    private val textLayoutRes: Int
    private val items: ArrayList<Any>

    private val activity: Activity
    private val context: Context
    /**
     * The two view type values must stay within 0 until getViewTypeCount(), which is 0 and 1 here,
     * so ListView can recycle rows by type.
     */
    private var textViewType = 0
    private val imageViewType = 1
    private var adsManager: AdsManager?

    init {
        // Stays null when the activity is not a MainActivity, and then openDetails skips the
        // interstitial.
        this.adsManager = (activity as? MainActivity)?.getAdsManager()
        this.imageLayoutRes = imageLayoutRes
        this.textLayoutRes = textLayoutRes
        this.context = activity
        this.items = items
        this.pageType = pageType
        this.activity = activity
    }

    /**
     * Heap headroom in bytes is the max Java heap minus the used Java heap (total minus free)
     * minus the native heap. For example, 512 MB max, 200 MB total, 50 MB free and 100 MB native
     * gives 512 − 150 − 100 = 262 MB, which is below the 500,000,000-byte caching threshold in
     * getView.
     */
    private fun getAvailableMemory(): Double {
        val javaTotalMemory: Double = Runtime.getRuntime().totalMemory().toDouble()
        val javaFreeMemory: Double = Runtime.getRuntime().freeMemory().toDouble()
        val nativeAllocatedMemory: Double = Debug.getNativeHeapAllocatedSize().toDouble()
        val available = Runtime.getRuntime().maxMemory() - (javaTotalMemory - javaFreeMemory) - nativeAllocatedMemory
        Logger.log("AnonseAdapter", "getAvailableMemory: $available")
        return available
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // Every item must be an Anons, because this cast and the one in getView throw on any other
        // type.
        return if ((items[position] as Anons).hasImage) imageViewType else textViewType
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView: View? = convertView

        val anons: Anons = items[position] as Anons
        val viewType = getItemViewType(position)
        val holder: ViewHolder
        // Only a new row inflates its layout and looks up its children. A recycled row brings its
        // holder in the tag, with the layout that matches its view type.
        if (convertView == null) {

            val inflater: LayoutInflater = (context as Activity).layoutInflater

            convertView = if (viewType == textViewType) {
                inflater.inflate(textLayoutRes, parent, false)
            } else if (viewType == imageViewType) {
                inflater.inflate(imageLayoutRes, parent, false)
            } else {
                Logger.log("AnonseAdapter", "getView: viewType not correct: $viewType")
                inflater.inflate(imageLayoutRes, parent, false)
            }

            holder = ViewHolder()
            // Later lines use !! on text, image, category, city, region, age, name, date and
            // placeholder, so both layouts need those ids.
            holder.city = convertView.findViewById(R.id.anonsy_miasto)
            holder.age = convertView.findViewById(R.id.anonsy_wiek)
            holder.name = convertView.findViewById(R.id.anonsy_imie)
            holder.date = convertView.findViewById(R.id.anonsy_data_powstania)
            holder.text = convertView.findViewById(R.id.anonsy_tresc)
            holder.image = convertView.findViewById(R.id.anonsy_obrazek)
            holder.region = convertView.findViewById(R.id.anonsy_region)
            holder.container = convertView.findViewById(R.id.anonsy_obrazek_kontenerek)

            holder.category = convertView.findViewById(R.id.anonsy_kategoria)

            holder.placeholder = convertView.findViewById(R.id.anonsy_grafika_placeholder)

            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }


        // The listener is built anew on each bind, so a recycled row opens the item it shows now.
        val listener = View.OnClickListener { v -> openDetails(anons, this, v) }

        if (viewType == imageViewType) {
            // Clears the previous item's picture so it does not stay visible while the new
            // thumbnail loads.
            holder.image!!.setImageBitmap(null)
        }

        // cancel a download still running for a recycled row
        if (holder.task != null) {
            holder.task!!.cancel()
        }

        if (anons.hasImage && anons.serverThumbnailFile != null) {

            // First choice is the bitmap already cached on the item, which needs no file access.
            if (anons.dajBitmap() != null) {
                holder.image!!.setImageBitmap(anons.dajBitmap())
            } else {

                val fileType: Anons.ImageFileType = Anons.ImageFileType.SERVER_THUMBNAIL_FILE
                val localFile = File(context.filesDir, anons.getFileName(fileType))
                if (localFile.exists()) {
                    val bitmap = ImageUtils.loadBitmapFromFile(localFile)
                    // keep the bitmap on the item only while plenty of memory is left
                    if (getAvailableMemory() > 500000000) {
                        Logger.log("AnonseAdapter", "getView: enough memory. ")
                        anons.ustawBitmap(bitmap)
                    }

                    // When caching was skipped, the bitmap just decoded is shown for this bind
                    // only, and the file is decoded again on the next bind.
                    if (anons.dajBitmap() != null) {
                        holder.image!!.setImageBitmap(anons.dajBitmap())
                    } else {
                        holder.image!!.setImageBitmap(bitmap)
                    }
                } else {
                    // With no local file, the thumbnail is downloaded. The task is stored so that
                    // the cancel step above stops it if the row is reused first.
                    val imageFile = ImageFile(anons, context, fileType)
                    imageFile.viewMode = pageType
                    holder.task =
                        imageFile.downloadToImageView(holder.image, FirebaseStorage.getInstance().reference)
                }
            }
        } else {
            // The placeholder is only ever hidden here, never shown again, so a recycled row keeps
            // it gone.
            holder.placeholder!!.visibility = View.GONE
        }

        holder.text!!.setOnClickListener(listener)
        holder.image!!.setOnClickListener(listener)

        holder.category!!.text = anons.kategoria
        holder.city!!.text = anons.miasto
        holder.region!!.text = anons.region

        // An age of 0 is treated as not given and leaves the field blank.
        if (anons.wiek != 0) {
            holder.age!!.text = anons.wiek.toString() + " " + context.getString(R.string.wiek)
        } else {
            holder.age!!.text = ""
        }

        holder.name!!.text = anons.imie
        holder.date!!.text = formatTimestamp(anons.timestamp)

        val text: String? = anons.text
        holder.text!!.text = text
        // The text must not be null, because !! throws otherwise. Blank text gets a fixed content
        // description.
        if (text!!.isBlank()) {
            holder.text!!.setContentDescription("@null")
        }

        return convertView!!
    }

    private fun openDetails(anons: Anons, anonsAdapter: AnonsAdapter, view: View) {
        val intent = Intent(view.context, ShowAnons::class.java)

        // pass the item without its cached bitmap, then restore it
        val prevBitmap: Bitmap? = anons.dajBitmap()
        anons.ustawBitmap(null)
        intent.putExtra("anons", anons)
        intent.putExtra("typStrony", anonsAdapter.pageType)
        view.context.startActivity(intent)
        anons.ustawBitmap(prevBitmap)

        // The user action is recorded before the interstitial is requested.
        AdFrequencyLimiter.recordUserAction(anonsAdapter.context)
        if (anonsAdapter.adsManager != null) {
            anonsAdapter.adsManager!!.showInterstitial()
        }
    }

    /**
     * Caches the child views of one row, plus the download started for it, so a rebind skips
     * findViewById.
     */
    private class ViewHolder {
        var container: RelativeLayout? = null
        var category: TextView? = null
        var region: TextView? = null
        var city: TextView? = null
        var age: TextView? = null
        var name: TextView? = null
        var date: TextView? = null
        var text: TextView? = null
        var image: ImageView? = null
        var placeholder: ImageView? = null
        /**
         * The last thumbnail download started for this row, cancelled on the next bind.
         */
        var task: StorageTask<*>? = null
    }

    companion object {
        // time only within the last 12 hours, otherwise date and time
        fun formatTimestamp(time: Long): String {
            // The cutoff is 12 × 60 × 60 × 1000 = 43,200,000 ms. An item posted 13 hours ago shows
            // "dd MMM HH:mm", one posted 2 hours ago shows "HH:mm", and a future timestamp gives a
            // negative difference and so shows the time only. Formats use the default locale.
            val dateFormat: SimpleDateFormat = if (System.currentTimeMillis() - time > 12L * 60 * 60 * 1000) SimpleDateFormat("dd MMM HH:mm") else SimpleDateFormat("HH:mm")
            return dateFormat.format(Date(time))
        }
    }
}
