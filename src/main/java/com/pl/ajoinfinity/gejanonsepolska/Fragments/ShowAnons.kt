/*
 * Shows one ad, passed in the launching intent under the extra "anons", and picks which controls
 * appear from the ViewMode passed as "typStrony". All of the work runs in onCreate. It gets the
 * application-scoped AnonseViewModel and loads a banner, then stops early if the ad's author is
 * blocked. Otherwise it toggles the user, manage and admin layouts, fills the text fields and
 * wires the contact, image, delete and publish buttons. The lazy blockManager and adsManager both
 * read viewModel, so they must not be touched before onCreate assigns it.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import app.ads.AdsManager
import app.anons.AnonsAdapter
import app.anons.AnonseViewModel
import app.anons.ImageFile
import app.anons.ImageUtils
import app.block.BlockManager
import app.block.ReportDialog
import app.databinding.ShowAnonsBinding
import logging.Logger
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.pl.ajoinfinity.gejanonsepolska.App
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.user.Anons

/**
 * Screen for a single ad; no lifecycle method other than onCreate is overridden.
 */
class ShowAnons : AppCompatActivity() {
    /**
     * Inflated on first access, at setContentView; every later reference reuses the same binding.
     */
    protected val binding: ShowAnonsBinding by lazy { ShowAnonsBinding.inflate(layoutInflater) }
    /**
     * Assigned at the start of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AnonseViewModel
    private lateinit var app: App
    /**
     * Null until onCreate reads the intent extra; the code after the block check dereferences it
     * with !!.
     */
    private var anons: Anons? = null
    /**
     * Created only after the blocked-user check passes, so it stays null when the screen closes
     * early.
     */
    private var reportDialog: ReportDialog? = null
    /**
     * Lazy because its constructor needs viewModel, which is only set in onCreate; first used by
     * the blocked check.
     */
    private val blockManager :BlockManager by lazy { BlockManager(this, viewModel) }

    /**
     * Passed in as the serializable extra typStrony; a missing value goes to the else branch of
     * the when in onCreate.
     */
    enum class ViewMode {
        SHOW_ANONS,
        USUN_ZMIEN_ANONS,
        ADMIN
    }

    /**
     * Lazy for the same reason as blockManager: the constructor takes viewModel, and it is first
     * used for the banner after viewModel is set.
     */
    private val adsManager: AdsManager by lazy {
        AdsManager(
            this,
            viewModel,
            ImageUtils.INSTANCE,
            getString(R.string.publisher_id),
            true,
            true
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // the view model is shared through the application, not this activity
        viewModel = ViewModelProvider(
            application as ViewModelStoreOwner
        ).get(AnonseViewModel::class.java)
        Log.d("ShowAnons", "viewModelId: ${viewModel.viewModelId}")


        setContentView(binding.root)

        app = application as App
        adsManager.loadBanner(binding.adView)
        // A missing extra gives null and the cast keeps it null; a value of another type makes the
        // cast throw ClassCastException.
        anons = intent.getSerializableExtra("anons") as Anons?

        Log.d("ShowAnons", "anons: ${anons}")
        Log.d("ShowAnons", "anons.uid: {${anons}.uid}")
        Log.d("ShowAnons", "viewModel.blockedUids: ${viewModel.blockedUids}")

        // The block check runs only for a non-null ad and asks blockManager about the author's
        // uid.
        if (anons != null) {
            if (blockManager.isBlocked(anons!!.uid)) {
                ImageUtils.INSTANCE.showMessage(this, "User is blocked")
                // The message shows for 2.5 s on the empty screen, which then closes.
                binding.root.postDelayed({ finish() }, 2500)
                // Returning here also leaves reportDialog null and attaches no listeners at all.
                return
            }
        }

        // Built after the block check, so it receives the same ad, blockManager and viewModel this
        // screen uses.
        reportDialog = ReportDialog(this, anons, blockManager, viewModel)
        // A missing extra yields null, which the when below sends to its else branch.
        val typStrony = intent.getSerializableExtra("typStrony") as ViewMode?
        Logger.info("ShowAnons", "onCreate: typStrony: $typStrony")
        // Only visibility is decided here. The delete and publish-ad listeners are attached
        // further down for every mode, and the reject and publish-image listeners only for ADMIN.
        when (typStrony) {
            ViewMode.SHOW_ANONS -> {
                binding.layoutManage.setVisibility(View.GONE)
                binding.layoutUserActions.setVisibility(View.VISIBLE)
                binding.buttonReport.setOnClickListener({
                    // The !! holds because reportDialog is assigned above before this branch can
                    // run.
                    reportDialog!!.show()
                })

                if (FirebaseDatabase.getInstance() != null) {
                    val mFirebaseDatabase = FirebaseDatabase.getInstance().reference
                    val myRef = mFirebaseDatabase.child("admin/checkadmin")
                    // the admin controls are shown only when this write succeeds
                    myRef.setValue(1).addOnSuccessListener {
                        binding.layoutManage.setVisibility(View.VISIBLE)
                        binding.buttonPublishImage.setVisibility(View.VISIBLE)
                        binding.buttonPublishAnons.setVisibility(View.VISIBLE)
                        binding.textPublishStatus.setVisibility(View.VISIBLE)
                    }
                }
            }

            ViewMode.USUN_ZMIEN_ANONS -> {
                binding.layoutManage.setVisibility(View.VISIBLE)
                binding.layoutUserActions.setVisibility(View.GONE)
            }

            ViewMode.ADMIN -> {
                binding.layoutManage.setVisibility(View.VISIBLE)
                binding.layoutUserActions.setVisibility(View.GONE)
                binding.buttonRejectImage.setVisibility(View.VISIBLE)
                binding.buttonPublishImage.setVisibility(View.VISIBLE)

                binding.imageAdminThumbnail.setVisibility(View.VISIBLE)
                // This thumbnail goes to the separate imageAdminThumbnail view. The image block
                // further down loads another copy into imageAnons when the ad has an image.
                var fileThumbnail = ImageFile(
                    anons, this,
                    Anons.ImageFileType.SERVER_THUMBNAIL_FILE
                )
                fileThumbnail.viewMode = ViewMode.ADMIN
                fileThumbnail.downloadToImageView(
                     binding.imageAdminThumbnail,
                    FirebaseStorage.getInstance().reference
                )
            }

            else -> {
                // A null or unexpected mode falls back to the public layout, but without the
                // report listener or the admin write.
                Logger.warn("ShowAnons", "onCreate: wrong typStrony: $typStrony")
                binding.layoutManage.setVisibility(View.GONE)
                binding.layoutUserActions.setVisibility(View.VISIBLE)
            }
        }

        Logger.info("ShowAnons", "onCreate: wiek: ${anons!!.wiek}")
        Logger.info("ShowAnons", "onCreate: text: ${anons!!.getText()}")

        Logger.info("ShowAnons", "onCreate: timestamp: ${anons!!.timestamp}")

        //wstawianie w pola informacje o anonsie:
        binding.textName.setText(anons!!.imie)
        // Example: wiek 25 gives "25 " followed by the lata string resource.
        binding.textAge.setText(anons!!.wiek.toString() + " " + getString(R.string.lata))
        binding.textPhone.setText(anons!!.telefon)
        binding.textEmail.setText(anons!!.email)
        binding.textContent.setText(anons!!.text)
        binding.textCategory.setText(anons!!.kategoria)
        // The values "dowolne" and "dowolny" leave the city or region view untouched, so it keeps
        // the layout's own text.
        if (anons!!.miasto != "dowolne") binding.textCity.setText(anons!!.miasto)
        if (anons!!.region != "dowolny") binding.textRegion.setText(anons!!.region)

        binding.textDate.setText(
            AnonsAdapter.formatTimestamp(anons!!.timestamp)
        )


        // An empty email dims the button to 30% opacity and makes it unclickable instead of
        // attaching a handler.
        if (anons!!.email.isEmpty()) {
            binding.buttonEmail.setClickable(false)
            binding.buttonEmail.setAlpha(0.3f)
        } else {
            binding.buttonEmail.setOnClickListener(View.OnClickListener {
                if (anons!!.email != null) {
                    // fromParts puts the address in the scheme-specific part of a mailto URI;
                    // ACTION_SENDTO with it targets apps that send to that scheme.
                    val uri = Uri.fromParts("mailto", anons!!.getEmail(), null)
                    val intent = Intent(Intent.ACTION_SENDTO, uri)
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Gay Personal Ads" + getString(R.string.anons_numer_telefonu))
                    intent.putExtra(Intent.EXTRA_TEXT, "")

                    startActivity(Intent.createChooser(intent, getString(R.string.wybierz_zewn_program)))
                }
            })
        }
        // One empty phone field disables and dims both the call and SMS buttons.
        if (anons!!.telefon.isEmpty()) {
            binding.buttonCall.setClickable(false)
            binding.buttonCall.setAlpha(0.3f)
            binding.buttonSms.setClickable(false)
            binding.buttonSms.setAlpha(0.3f)
        } else {
            binding.buttonCall.setOnClickListener(View.OnClickListener {
                if (anons!!.telefon != null) {
                    val uri = Uri.fromParts("tel", anons!!.telefon, null)
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.setData(uri)
                    // Checking resolvability first means that, with no handling app, the user sees
                    // a message and no activity is started.
                    if (ImageUtils.isIntentResolvable(intent, baseContext)) startActivity(
                        intent
                    ) else ImageUtils.INSTANCE.showMessage(
                        this,
                        "Error. Cannot launch activity."
                    )
                }
            })
            binding.buttonSms.setOnClickListener(View.OnClickListener {
                if (anons!!.telefon != null) {
                    val uri = Uri.fromParts("sms", anons!!.telefon, null)
                    // An sms: URI with ACTION_VIEW opens a messaging app addressed to the number.
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    if (ImageUtils.isIntentResolvable(intent, baseContext)) {
                        Logger.info("ShowAnons", "onClick: intent")
                        startActivity(intent)
                    } else {
                        ImageUtils.INSTANCE.showMessage(this, "Error. Cannot launch activity.")
                    }
                }
            })
        }

        // set Image
        if (anons!!.hasImage) {
            binding.layoutImage.setVisibility(View.VISIBLE)
            binding.textImageStatus.setVisibility(View.VISIBLE)
        } else {
            binding.layoutImage.setVisibility(View.GONE)
            binding.textImageStatus.setVisibility(View.GONE)
        }

        // The thumbnail and the full image both download into the same imageAnons view; only the
        // thumbnail's task is kept to drive the status text.
        if (anons!!.hasImage) {
            val fileThumbnail =
                ImageFile(anons, this, Anons.ImageFileType.SERVER_THUMBNAIL_FILE)
            val fileImage = ImageFile(anons, this, Anons.ImageFileType.SERVER_IMAGE_FILE)

            // In ADMIN mode the full image is marked admin as well, like the thumbnail shown in
            // the admin branch above.
            if (typStrony == ViewMode.ADMIN) {
                fileImage.viewMode = ViewMode.ADMIN
            }
            val task = fileThumbnail.downloadToImageView(
                binding.imageAnons,
                FirebaseStorage.getInstance().reference
            )
            fileImage.downloadToImageView(
                binding.imageAnons,
                FirebaseStorage.getInstance().reference
            )

            // The task may be null, and then neither listener runs, so the status text keeps its
            // initial visible state.
            task?.addOnSuccessListener {
                // thumbnail downloaded: hide the status text
                binding.textImageStatus.setVisibility(View.GONE)
            }

            task?.addOnFailureListener {
                // thumbnail download failed: show the failure text
                binding.textImageStatus.setText(R.string.nie_ma_zdjecia)
            }

            // onclik dla obrazka
            binding.imageAnons.setOnClickListener({
                // Taps are ignored unless the full image reports AVAILABLE; any other status does
                // nothing.
                val status = fileImage.status
                if (status == ImageFile.DownloadStatus.AVAILABLE) {
                    // The viewer receives the whole ad under the same "anons" key this screen
                    // reads.
                    val intent = Intent(this, showPicture::class.java)
                    intent.putExtra("anons", anons)
                    if (ImageUtils.isIntentResolvable(intent, baseContext)) {
                        Logger.info("ShowAnons", "onClick: intent")
                        startActivity(intent)
                    } else {
                        ImageUtils.INSTANCE.showMessage(this, "Error. Cannot launch activity.")
                    }
                }
            })
        }

        // Operacje dla Admina:
        if (typStrony == ViewMode.ADMIN) {
            Logger.info("ShowAnons", "onCreate: ADMIN")
            // Rejecting deletes both server files, removes the publish request and then closes the
            // screen.
            binding.buttonRejectImage.setOnClickListener(View.OnClickListener {
                Logger.info(
                    "ShowAnons",
                    "onClick: AdminClick. aid: " + anons!!.aid
                )
                anons!!.deleteFile(this, Anons.ImageFileType.SERVER_IMAGE_FILE)
                anons!!.deleteFile(this, Anons.ImageFileType.SERVER_THUMBNAIL_FILE)
                anons!!.removeImagePublicRequest()
                finish()
            })
            // Przycisk : zatwierdz grafike
            binding.buttonPublishImage.setOnClickListener(View.OnClickListener {
                // Approving publishes the image and then removes the pending request, the same
                // cleanup the reject path does.
                anons!!.publishImage(this)
                anons!!.removeImagePublicRequest()
                finish()
            })
        }


        // remove anons
        binding.buttonDelete.setOnClickListener(View.OnClickListener {
            // reloadPending is set on the application-wide view model, which outlives this
            // activity, so the flag remains after finish.
            anons!!.deleteAnons(this)
            anons!!.removeFromAdminList(this)
            this.viewModel.reloadPending = true
            Toast.makeText(this, R.string.anons_usuniety_pomylsle, Toast.LENGTH_SHORT).show()
            finish()
        })

        // shows whether the anons is published:

        val publishStatus: String = if (anons!!.PUBLISH_STATUS != null) anons!!.PUBLISH_STATUS else "NULL"
        Logger.info("ShowAnons", "onCreate: anons: $anons")
        // Example: a null status and country value X display as "public? NULL X".
        binding.textPublishStatus.setText("public? $publishStatus ${anons!!.anons_country}")

        // Przycisk : publishAnons
        binding.buttonPublishAnons.setOnClickListener(View.OnClickListener {
            // buttonPublishAnons is made visible in this file only by the successful admin write.
            // Publishing also removes the ad from the admin list before the screen closes.
            anons!!.publish_anons(this)
            anons!!.removeFromAdminList(this)

            finish()
        })
    }

}
