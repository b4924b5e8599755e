/*
 * Models a listing with contact fields, free text and an optional image, and writes it to Firebase
 * Realtime Database and Firebase Storage. The public send, publish, unpublish and delete calls all
 * go through the private sendAnons with different delete and publish flags and a status string.
 * For every operation sendAnons writes to eight region/city/category paths, so each filter
 * combination finds the listing. A fresh send also assigns the aid, writes the owner's list and
 * last-anons entries, an admin-list copy and an image moderation request, then uploads the
 * thumbnail and the image from local files. Path building also records the country prefix in
 * anons_country as a side effect.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.anons.CountryUtils;
import utils.FileNameUtils;
import app.anons.FilterSettings;

import logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;

@Keep
public class Anons extends User implements Serializable {

    public enum ImageStatus {
        PUBLISHED ("public"),
        NOT_PUBLISHED ("not_public");

        String imageStatus;

        ImageStatus(String imageStatus) {
            this.imageStatus = imageStatus;
        }
    };

    /**
     * Selects which server-name field, serverImageFile or serverThumbnailFile, a storage call
     * reads or writes.
     */
    public enum ImageFileType {
        SERVER_IMAGE_FILE,
        SERVER_THUMBNAIL_FILE
    }

    private static final String TAG = "Anons";

    /**
     * Names of the local files in the app's files directory that hold the picked image and
     * thumbnail before upload.
     */
    public static final String UPLOAD_IMAGE_FILE = "uploadImageFile.jpg";
    public static final String UPLOAD_THUMBNAIL_FILE = "uploadThumbnailFile.jpg";

    /**
     * Values stored in PUBLISH_STATUS. A new or resent listing carries "u" until publish_anons
     * writes "p" into every filter path.
     */
    public static final String PUBLISHED = "p";
    private static final String UNPUBLISHED = "u";     // unpublished


    /**
     * Stays null until the first full send, which creates it in sendAnonsToUserAnonsList. Every
     * database and storage path after that depends on it.
     */
    public String aid;
    public String serverImageFile;
    public String serverThumbnailFile;
    public String kategoria;
    public String text;
    private long timestamp;
    public boolean hasImage;
    /**
     * Only the constructors and deserialization set this field. sendAnons takes its status as a
     * parameter that shadows this field, so publishing changes the stored child but not this
     * value.
     */
    public String PUBLISH_STATUS = UNPUBLISHED;
    /**
     * Overwritten by every path build, so it holds the last country prefix used. The user-list
     * writers set it to null again after their write.
     */
    public String anons_country = null;
    private Bitmap bitmap = null;
    private DatabaseReference mDatabase;
    /**
     * Set to the signed-in user's uid by unpublish_anons, so the admin-list copy records who made
     * the change.
     */
    public String zgloszenie_uid = null;




    public Anons() {
    }

    /**
     * Dodaje anons do firebase dla wszystkich wariantów filtra.
     * Jeśli anons ma zdjecie (hasImage == true), to dodawane jest zgłoszenie do upublicznienia obrazków
     * przez moderatora
     * @param context
     * @return zadanie uploadu pliku, jesli anons ma obrazek, w przeciwnym razie null
     */
    public UploadTask sendAnons(Context context) {
        // A full send with the listing still unpublished. It returns the main image upload task,
        // or null when there is no image, no uid or no readable local file.
        return sendAnons(context, false, false, UNPUBLISHED);
    }


    /**
     * With publish set, only the PUBLISH_STATUS child of the eight filter entries changes. File
     * names, user lists and images are not touched.
     */
    public void publish_anons(Context context ) {
        sendAnons(context, false, true, PUBLISHED);
    }

    /**
     * Clears the same single admin entry that sendAnonsToAdminAnonsList writes, at
     * admin_anonse/dowolny/dowolne/dowolna/<aid>.
     */
    public void removeFromAdminList(Context context) {

        mDatabase = FirebaseDatabase.getInstance().getReference();

        DatabaseReference addtoadminlist = mDatabase.child( getAnonsDatabaseReferenceString(CountryUtils.getFbPrefix(context), context, true, true, true, true));
        Logger.log(TAG, "sendAnonsToAdminAnonsList: removefromadminlist:" + addtoadminlist);
        addtoadminlist.setValue(null);
    }

    /**
     * The admin-list copy is written before the status change, and only when someone is signed in.
     * The eight filter entries are then set to "u" in any case.
     */
    public void unpublish_anons(Context context ) {

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            zgloszenie_uid = user.getUid();
            sendAnonsToAdminAnonsList(context);
        }
        sendAnons(context, false, true, UNPUBLISHED);

    }

    /**
     * sendAnons with delete set clears the eight filter entries. The owner's list entry is then
     * removed separately, because the delete path in sendAnons skips the user lists.
     */
    public void deleteAnons(Context context) {
        sendAnons(context, true, false, UNPUBLISHED);
        delAnonsFromUserAnonsList();
    }

    /**
     * Text fields are trimmed and nulls stay null. aid and timestamp stay unset, so the first send
     * assigns an id.
     */
    public Anons(String uid, String imie, int wiek, String text, String email, String telefon, String kategoria, String region, String miasto, boolean hasImage) {

        this.uid = uid;
        this.imie = myTrim(imie);
        this.wiek = wiek;
        this.email = myTrim(email);
        this.telefon = myTrim(telefon);
        this.region = myTrim(region);
        this.miasto = myTrim(miasto);
        this.kategoria = myTrim(kategoria);
        this.text = myTrim(text);
        this.hasImage = hasImage;
        this.PUBLISH_STATUS = UNPUBLISHED;

    }

    private String myTrim(String str_to_be_trimmed) {
        return str_to_be_trimmed == null ? null : str_to_be_trimmed.trim();
    }

    public Bitmap dajBitmap() {
        return bitmap;
    }
    public void ustawBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    // ------------------------------------------------------------------------------

    public String getEmail() {
        return email;
    }

    public String getUid() {
        return uid;
    }

    public String getMiasto() {
        return miasto;
    }

    public String getRegion() {
        return region;
    }

    public String getTelefon() {
        return telefon;
    }

    public String getKategoria() {
        return kategoria;
    }


    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }


    // Zwraca ścieżkę anonsu w bazie, np.
    // <prefix>anonse/dowolny/dowolne/dowolna/<aid>
    private String getAnonsDatabaseReferenceString(
            String fbPrefix,
            Context context,
            boolean r,
            boolean m,
            boolean k,
            boolean admin
    ) {
        // Region, city and category must not be null unless their flag is true. When the flag is
        // true, the || skips the equals call.
        String region = this.region;
        String city = this.miasto;
        String category = this.kategoria;

        // A flag or an empty value swaps in the wildcard segment, so a listing with no city lands
        // in the dowolne path in both city variants.
        if (r || region.equals(""))         region           = "dowolny";
        if (m || this.miasto.equals(""))    city             = "dowolne";
        if (k || this.kategoria.equals("")) category         = "dowolna";

        Logger.log(TAG, "getAnonsDatabaseReferencesString: BuildConfig.FLAVOR: gaymendating");
        Logger.log(TAG, "getAnonsDatabaseReferencesString: fbPrefix: " + fbPrefix);

        // Recorded before the admin override, so the object ends up carrying the country prefix,
        // not "admin_".
        anons_country = fbPrefix;

        // The admin prefix replaces the country prefix outright. A null prefix in the non-admin
        // case puts the listing under "error/".
        if( admin ) {
            fbPrefix = "admin_";
        } else if( fbPrefix == null ) {
            fbPrefix = "error/";
        }

        return  fbPrefix + "anonse/" + region +
                "/" +           city +
                "/" +           category +
                "/" +           aid;
    }

    /**
     * Non-admin form used by the eight-way fan-out in sendAnons.
     */
    private String getAnonsDatabaseReferenceString(String fbPrefix, Context context, boolean r, boolean m, boolean k) {
        return getAnonsDatabaseReferenceString(fbPrefix, context, r, m, k, false);
    }
    /**
     * Root key under which image moderation requests are stored, one child per aid.
     */
    public static String getAdminListDatabaseReferencesString() {
        return "imageRequest";
    }

    /**
     * Builds the directory for reading listings that match a filter, the same shape as a listing
     * path but ending in "/". The filter fields must be non-null.
     */
    static public String getAnonsListDatabaseReferencesString(String fbPrefix, FilterSettings filter) {

        String region           = filter.region;
        String city             = filter.city;
        String category         = filter.category;

        Logger.log(TAG, "getAnonsListDatabaseReferencesString: filter: region: " + filter.region);
        Logger.log(TAG, "getAnonsListDatabaseReferencesString: filter: miasto: " + filter.city);
        Logger.log(TAG, "getAnonsListDatabaseReferencesString: filter: kategoria: " + filter.category);

        // Example: region "", city "C", category "" gives <prefix>anonse/dowolny/C/dowolna/. That
        // matches the entry sendAnons writes for r=true, m=false, k=true.
        if( region              .equals("") )   region              = "dowolny";
        if( city                .equals("") )   city                = "dowolne";
        if( category            .equals("") )   category            = "dowolna";

        Logger.log(TAG, "getAnonsListDatabaseReferencesString: BuildConfig.FLAVOR: gaymendating");
        Logger.log(TAG, "getAnonsListDatabaseReferencesString: fbPrefix: " + fbPrefix);

        String returnString = fbPrefix + "anonse/" + region +
                "/" +           city +
                "/" +           category +
                "/";

        Logger.log(TAG, "getAnonsListDatabaseReferencesString: returnString: " + returnString);

        return  returnString;
    }

    /**
     * Relies on serverImageFile and serverThumbnailFile already being set and on local files with
     * those names. The upload tasks are not returned, so callers cannot wait on them.
     */
    public void publishImage(Context context) {

        Logger.log(TAG, "publishImage: serverImageFile: " + serverImageFile);
        Logger.log(TAG, "publishImage: serverThumbnailFile: " + serverThumbnailFile);

        // Re-uploads the copies that the admin screen downloaded under their server names into the
        // PUBLISHED folder, then drops the moderation request; the NOT_PUBLISHED copies stay.
        if( serverImageFile != null && ! serverImageFile.equals("") )
            StoreImage(context, serverImageFile, ImageFileType.SERVER_IMAGE_FILE, false, ImageStatus.PUBLISHED);

        if( serverThumbnailFile != null && ! serverThumbnailFile.equals("") )
            StoreImage(context, serverThumbnailFile, ImageFileType.SERVER_THUMBNAIL_FILE, false, ImageStatus.PUBLISHED);

        // Runs right after the uploads start, without waiting for them, and also when neither name
        // is set.
        removeImagePublicRequest();

    }

    public void removeImagePublicRequest() {

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.child( getAdminListDatabaseReferencesString() ).child(aid).setValue(null);
    }

    /**
     * Stores the whole listing, image names included, at imageRequest/<aid> for a moderator to act
     * on.
     */
    private void requestImagePublic() {

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.child( getAdminListDatabaseReferencesString() ).child(aid).setValue(this);
    }

    /**
     * Writes one full copy at the admin path. aid must already be set, which sendAnons ensures by
     * writing the user list first.
     */
    private void sendAnonsToAdminAnonsList(Context context) {

        mDatabase = FirebaseDatabase.getInstance().getReference();

        DatabaseReference addtoadminlist = mDatabase.child( getAnonsDatabaseReferenceString(CountryUtils.getFbPrefix(context), context, true, true, true, true));
        Logger.log(TAG, "sendAnonsToAdminAnonsList: addtoadminlist: " + addtoadminlist);

        Logger.log(TAG, "sendAnonsToAdminAnonsList: PUBLISH_STATUS: " + PUBLISH_STATUS);
        Logger.log(TAG, "sendAnonsToAdminAnonsList: zgloszenie_uid: " + zgloszenie_uid);
        Logger.log(TAG, "sendAnonsToAdminAnonsList: aid: " + aid);

        addtoadminlist.setValue(this);

    }

    private void delAnonsFromUserAnonsList() {

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Needs uid, since the user-list path is derived from it.
        if (mDatabase == null || uid == null) return;

        String uarl = getDatabaseReferenceString(ReferenceType.USER_ANONSE_LIST);
        mDatabase
                .child( uarl )
                .child( aid )
                .setValue(null);
    }

    private void sendAnonsToUserAnonsList(Context context) {

        mDatabase = FirebaseDatabase.getInstance().getReference();
        if (mDatabase == null || uid == null) return;

        String uarl = getDatabaseReferenceString(ReferenceType.USER_ANONSE_LIST);

        DatabaseReference anonsRef =
                mDatabase
                        .child( uarl );


        // The first send builds the id here, so sendAnons must set timestamp before calling this
        // method.
        if ( aid == null ) {
            DatabaseReference pushRef = anonsRef.push();
            // Subtracting the time makes newer listings sort first. For example, a timestamp of
            // 2,000,000,000,000 gives the prefix 98000000000000, followed by the push key to make
            // it unique.
            aid = "" + (100000000000000L - timestamp) + pushRef.getKey();
            // push() is used only to get a unique key. Clearing it keeps a stray child from
            // sitting at the bare push key.
            pushRef.setValue(null);
            anonsRef = anonsRef.child(aid);
        } else {
            anonsRef = anonsRef.child(aid);
        }

        // The owner's copy stores the country so it can be found later. The field is cleared again
        // once setValue has serialized it.
        anons_country = CountryUtils.getFbPrefix(context);
        anonsRef.setValue(this);
        anons_country = null;

    }

    /**
     * Overwrites a single slot per user, so only the most recent send is kept there.
     */
    private void sendAnonsToUserLastAnons(Context context) {

        mDatabase = FirebaseDatabase.getInstance().getReference();
        if (mDatabase == null || uid == null) return;

        String ula = getDatabaseReferenceString(ReferenceType.USER_LAST_ANONS);

        DatabaseReference anonsRef =
                mDatabase
                        .child( ula );


        anons_country = CountryUtils.getFbPrefix(context);
        anonsRef.setValue(this);
        anons_country = null;

    }


    /**
     * Dodaje anons do firebase dla wszystkich wariantów filtra.
     * Jeśli anons ma zdjecie (hasImage == true), to dodawane jest zgłoszenie do upublicznienia obrazków
     * przez moderatora
     */
    private UploadTask sendAnons(Context context, boolean delete, boolean publish, String PUBLISH_STATUS ) {

        // The PUBLISH_STATUS parameter here shadows the field, and only the publish branch of the
        // loop uses it.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        Logger.log(TAG, "sendAnons: uid: " + uid);


        // Server file names are recomputed from the local upload files before anything is
        // serialized, so the stored copies carry them. This is skipped when only the status
        // changes.
        if( ! publish ) {
            updateImageFileName(context, UPLOAD_THUMBNAIL_FILE, ImageFileType.SERVER_THUMBNAIL_FILE);
            updateImageFileName(context, UPLOAD_IMAGE_FILE, ImageFileType.SERVER_IMAGE_FILE);
        }

        // Without a uid nothing is written and the method returns null.
        if (mDatabase != null && uid != null) {

            // Set before the user-list write, because that write derives a new aid from it.
            timestamp = System.currentTimeMillis();

            /////////////////////////////////////////////////////////////////////////////////

            if(!delete) {
            // Order matters: the user list assigns aid before the admin list and the filter paths
            // use it.
            if(!publish) {
                sendAnonsToUserAnonsList(context);
                sendAnonsToUserLastAnons(context);
                sendAnonsToAdminAnonsList(context);
            }
            }

            ////////////////////////////////////////////////////////////////////////////
            // Rozesłanie anonsu do wszystkich? kombinacji filtrów:
            // region  : ta konkretna lub (dowolny)
            // miasto  : ten konkretny lub (dowolne)
            // kategoria: ta konkretna lub (dowolna)

            Logger.log(TAG, "sendAnons: for?");



            // Three flags give 2×2×2 = 8 writes. With region R, city C and category K they run
            // from anonse/dowolny/dowolne/dowolna/<aid> to anonse/R/C/K/<aid>, each under the
            // country prefix.
            for (boolean r : new boolean[]{true, false}) {
                // r = false => anons z prawdziwym regionem,
                // r = true => anons z regionem domyślnym (dowolny)
                for (boolean m : new boolean[]{true, false}) {
                    // m = false => anons z prawdziwym miastem,
                    // m = true => anons z miastem domyślnym (dowolne)
                    for (boolean k : new boolean[]{true, false}) {
                        // k = false => anons z prawdziwą kategorią,
                        // k = true => anons z kategorią domyślną (dowolna)

                        Logger.log(TAG, "sendAnons: for. ");


                        // Building the path also sets anons_country to the prefix, so the full
                        // copy written below includes it.
                        DatabaseReference anonsRef =
                                mDatabase
                                        .child( getAnonsDatabaseReferenceString(CountryUtils.getFbPrefix(context), context, r, m, k));

                        // Deleting removes the whole node in each of the eight paths.
                        if( delete ) {

                            anonsRef.setValue(null);

                        } else {

                            if (publish) {

                                Logger.log(TAG, "sendAnons: publish_anons: " + publish);

                                anonsRef.child("PUBLISH_STATUS");

                                // Only the status child is changed, so the rest of each stored
                                // copy stays as it was.
                                anonsRef.child("PUBLISH_STATUS").setValue(PUBLISH_STATUS);

                                Logger.log(TAG, "sendAnons: anonsDatabaseReference: " + anonsRef);

                                Logger.log(TAG, "sendAnons: anonsDatabaseReference.child(publish_status): " + anonsRef.child("PUBLISH_STATUS"));

                            } else {
                                // Writes the whole object, replacing any earlier copy at this
                                // path.
                                anonsRef.setValue(this);

                            }
                        }
                    }
                }

            }

            // Images are handled only on a full send. The moderation request goes out before the
            // uploads begin.
            if(hasImage && !delete && !publish) {

                Logger.log(TAG, "sendAnons: hasImage = true");
                requestImagePublic();

                // The thumbnail task is dropped, and only the main image task reaches the caller.
                StoreImage(context, UPLOAD_THUMBNAIL_FILE, ImageFileType.SERVER_THUMBNAIL_FILE);
                return StoreImage(context, UPLOAD_IMAGE_FILE, ImageFileType.SERVER_IMAGE_FILE);

            }

        }

        Logger.log(TAG, "sendAnons: mDatabase: " + mDatabase);
        Logger.log(TAG, "sendAnons: uid: " + uid);
        return null ;
    }

    /**
     * Does nothing when hasImage is false, so the server names keep their earlier values, possibly
     * null.
     */
    private void updateImageFileName(Context context, String uploadFileName, ImageFileType fileType) {

        String serverFileName;              //nazwa pliku w storage

        if(hasImage) {

            Logger.log(TAG, "updateImageFileName: updating filenames.");

            File uploadFile = new File(context.getFilesDir(), uploadFileName);
            // The server name is derived from the local file by FileNameUtils and then given a
            // .jpg suffix.
            serverFileName = FileNameUtils.toStorageName(uploadFile);
            serverFileName = serverFileName + ".jpg";

            switch (fileType) {
                case SERVER_IMAGE_FILE:
                    serverImageFile = serverFileName;
                    break;
                case SERVER_THUMBNAIL_FILE:
                    serverThumbnailFile = serverFileName;
                    break;
                default:
                    Logger.logError(TAG, "updateImageFileName: wrong fileType: " + fileType);
            }

            Logger.log(TAG, "updateImageFileName: serverFileName: " + serverFileName);
        }
    }

    private UploadTask StoreImage(Context context, String uploadFileName, ImageFileType fileType) {
        return StoreImage(context, uploadFileName, fileType, false);
    }

    /**
     * Uploads go to NOT_PUBLISHED by default, so new images wait for moderation.
     */
    private UploadTask StoreImage(Context context, String uploadFileName, ImageFileType fileType, boolean deleteFile) {
        return StoreImage(context, uploadFileName, fileType, deleteFile, ImageStatus.NOT_PUBLISHED);
    }

    /**
     * Returns the upload task, or null when the server name is unset, the path is null or the
     * local file can't be opened.
     */
    private UploadTask StoreImage(Context context, String uploadFileName, ImageFileType fileType, boolean deleteFile, ImageStatus publishStatus) {

        String serverFileName;              //nazwa pliku w storage

        switch(fileType) {
            case SERVER_IMAGE_FILE:
                serverFileName = serverImageFile;
                break;
            case SERVER_THUMBNAIL_FILE:
                serverFileName = serverThumbnailFile;
                break;
            default:
                serverFileName = null;
                Logger.logError(TAG, "StoreImage: wrong fileType: " + fileType);
        }
        Logger.log(TAG, "StoreImage: uploadFileName: " + uploadFileName);
        Logger.log(TAG, "StoreImage: fileType: " + fileType);
        Logger.log(TAG, "StoreImage: deleteFile: " + deleteFile);
        Logger.log(TAG, "StoreImage: serverFileName: " + serverFileName);



        // A listing without an image never had names set, so no storage call happens.
        if(serverFileName == null) return null;

        StorageReference imageRef = FirebaseStorage.getInstance().getReference(getImageStorageString(serverFileName, publishStatus));

        Logger.log(TAG, "StoreImage: imageRef: " + imageRef);

        // Deletes the copy under the given status and then the PUBLISHED copy. With the default
        // status this removes both folders, and no upload follows.
        if(deleteFile) {
            imageRef.delete();

            imageRef = FirebaseStorage.getInstance().getReference(getImageStorageString(serverFileName, ImageStatus.PUBLISHED));

            imageRef.delete();

            return null;
        }

        // A missing local file is only printed, and the method then returns null instead of
        // throwing.
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(new File(context.getFilesDir(), uploadFileName));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(inputStream != null) return imageRef.putStream(inputStream);
        else return null;


    }

    /**
     * Returns the stored server name for the given type, or null if it has not been set.
     */
    public String getFileName(ImageFileType fileType) {
        String result;

        Logger.log(TAG, "getFileName: fileType: " + fileType);

        switch (fileType) {
            case SERVER_IMAGE_FILE:
                result = serverImageFile;
                Logger.log(TAG, "getFileName: serverImageFile: " + serverImageFile);
                break;
            case SERVER_THUMBNAIL_FILE:
                result = serverThumbnailFile;
                Logger.log(TAG, "getFileName: serverThumbnailFile: " + serverThumbnailFile);
                break;
            default:
                Logger.logError(TAG, "getFileName: wrong fileType: " + fileType);
                result = null;
        }

        return result;
    }

public String getImageStorageString(String serverFileName, ImageStatus publishStatus) {
    String returnString = null;

    if(aid == null) Logger.log(TAG, "getImageStorageString: ERROR: aid == null.");
    else {
        returnString = publishStatus + "/images/" + uid + "/" + serverFileName;
    }

    return returnString;
}


    /**
     * The delete branch of StoreImage never reads the upload name, so any string can be passed.
     */
    public void deleteFile(Context context, ImageFileType fileType) {
        StoreImage(context, "bez_znaczenia", fileType, true);
    }
}
