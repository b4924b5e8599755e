/*
 * Models one listing (anons), where it sits in a remote tree addressed by slash-separated path
 * strings, and its two uploaded images. sendAnons is the hub. It refreshes the server image names
 * and stamps the time. On a plain send it passes the object to the user's anonse_list (where aid
 * is first derived), the user's last_anons, the admin path and eight listing paths built by
 * getAnonsDatabaseReferenceString, then hands the images to StoreImage when hasImage is set.
 * Delete and status-only calls reuse the same eight paths, passing null or only the PUBLISH_STATUS
 * value. Every path is read from mutable fields (region, miasto, kategoria, aid) at call time.
 */
package com.pl.ajoinfinity.gejanonsepolska;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.util.Log;

import b.a.c.j.e;
import b.a.c.j.g;
import b.a.c.o.h0;
import b.a.c.o.j;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Serializable;

/**
 * Inherits uid, imie, wiek, email, telefon, region and miasto from User; region, miasto and
 * kategoria must be non-null whenever a listing path is built from a segment that is not ignored.
 */
@Keep
@SuppressWarnings("Convert2Diamond")
public class Anons extends User implements Serializable {
    /**
     * Short codes held in PUBLISH_STATUS and written by the status-only branch of sendAnons.
     */
    static final String PUBLISHED = "p";
    private static final String TAG = "Anons";
    private static final String UNPUBLISHED = "u";
    /**
     * Local names under context.getFilesDir(): StoreImage reads these files and
     * updateImageFileName derives the server names from them.
     */
    public static final String UPLOAD_IMAGE_FILE = "uploadImageFile.jpg";
    public static final String UPLOAD_THUMBNAIL_FILE = "uploadThumbnailFile.jpg";
    /**
     * Listing key, appended as the last segment of every listing path and of the imageRequest
     * path; assigned on the first plain send while it is still null.
     */
    public String aid;
    private e mDatabase;
    protected String text, kategoria;
    public boolean hasImage;
    /**
     * Starts as "u"; its name matches the PUBLISH_STATUS child key that the status-only branch of
     * sendAnons sets.
     */
    public String PUBLISH_STATUS = UNPUBLISHED;
    /**
     * sendAnonsToUserAnonsList and sendAnonsToUserLastAnons set this and clear it again around
     * their call, while getAnonsDatabaseReferenceString sets it and leaves it set.
     */
    public String anons_country = null;
    /**
     * Server-side image names, filled by updateImageFileName only while hasImage is true; a null
     * name makes StoreImage skip that image.
     */
    public String serverImageFile, serverThumbnailFile;
    private Bitmap bitmap = null;
    /**
     * Set to System.currentTimeMillis() by each sendAnons call that passes the mDatabase and uid
     * check, and read when aid is derived.
     */
    private long timestamp;
    /**
     * Set only by unpublish_anons, before the object is sent to the admin path.
     */
    public String zgloszenie_uid = null;
    /**
     * Upload form: deleteFile false, NOT_PUBLISHED status.
     */
    private h0 StoreImage(Context context, String currentFileName, FileType fileType) {
        return StoreImage(context, currentFileName, fileType, false);
    }

    /**
     * Passes null to the aid entry under user/<uid>/anonse_list; does nothing when uid is null or
     * g.c().a() yields null.
     */
    private void delAnonsFromUserAnonsList() {
        mDatabase = g.c().a();
        if (mDatabase != null && uid != null) {
            String walue1 = getDatabaseReferenceString(ReferenceType.USER_ANONSE_LIST);
            e anonsUserDatabaseReference = mDatabase.b(walue1);
            anonsUserDatabaseReference.b(aid).a((Object) null);
        }
    }

    private String getAnonsDatabaseReferenceString(String fbPrefix, Context context, boolean emptyRegion, boolean emptyZanimto, boolean emptyKategoria) {
        return getAnonsDatabaseReferenceString(fbPrefix, context, emptyRegion, emptyZanimto, emptyKategoria, false);
    }

    /**
     * Builds the parent path of one filtered listing: the same layout
     * getAnonsDatabaseReferenceString uses, minus the trailing aid. Filter fields must be
     * non-null, and an empty one becomes its any-value segment. For example, prefix P with region
     * "", miasto "C" and kategoria "" gives P + "anonse/dowolny/C/dowolna/".
     */
    static String getAnonsListDatabaseReferencesString(String fbPrefix, AnonsFilter filter) {

        Log.d(TAG, "getAnonsListDatabaseReferencesString: filter: region: " + filter.region);
        Log.d(TAG, "getAnonsListDatabaseReferencesString: filter: miasto: " + filter.miasto);
        Log.d(TAG, "getAnonsListDatabaseReferencesString: filter: kategoria: " + filter.kategoria);
        String region =   filter.region;
        String zanimto =  filter.miasto;
        String kategoria =  filter.kategoria;

        region =   filter.region.equals("") ?  "dowolny" : region;
        zanimto =  filter.miasto.equals("") ?  "dowolne" : zanimto;
        kategoria =  filter.kategoria.equals("") ?  "dowolna" : kategoria;

        Log.d(TAG, "getAnonsListDatabaseReferencesString: BuildConfig.FLAVOR: " + BuildConfig.FLAVOR);
        Log.d(TAG, "getAnonsListDatabaseReferencesString: fbPrefix: " + fbPrefix);
        String databaseReferenceString = fbPrefix + "anonse" + "/" + region + "/" + zanimto + "/" + kategoria + "/";
        Log.d(TAG, "getAnonsListDatabaseReferencesString: returnString: " + databaseReferenceString);
        return databaseReferenceString;
    }

    /**
     * Null-tolerant trim used by the field constructor, so a null argument stays null instead of
     * throwing.
     */
    private String myTrim(String string) {
        if (string == null) return null;
        return string.trim();
    }

    /**
     * Passes this object to imageRequest/<aid>; removeImagePublicRequest later passes null to the
     * same path. aid must already be set, which sendAnons ensures by calling
     * sendAnonsToUserAnonsList first.
     */
    private void requestImagePublic() {
        mDatabase = g.c().a();
        mDatabase.b(getAdminListDatabaseReferencesString()).b(aid).a(this);
    }

    /**
     * All three segments are ignored and the admin form is used, so the path is
     * admin_anonse/dowolny/dowolne/dowolna/<aid> whatever the listing's fields or prefix. The
     * prefix still ends up in anons_country through the path builder.
     */
    private void sendAnonsToAdminAnonsList(Context context) {
        mDatabase = g.c().a();
        String fbPrefix = CountryUtils.getFbPrefix(context);
        e addtoadminlist = mDatabase.b(getAnonsDatabaseReferenceString(fbPrefix, context, true, true, true, true)); //to admin_anons
        Log.d(TAG, "sendAnonsToAdminAnonsList: addtoadminlist: " + addtoadminlist);
        Log.d(TAG, "sendAnonsToAdminAnonsList: PUBLISH_STATUS: " + PUBLISH_STATUS);
        Log.d(TAG, "sendAnonsToAdminAnonsList: zgloszenie_uid: " + zgloszenie_uid);
        Log.d(TAG, "sendAnonsToAdminAnonsList: aid: " + aid);
        addtoadminlist.a(this);
    }

    /**
     * When aid is null, it is built here from timestamp and prot_aid.c(), the child from e(). Then
     * a(null) is called on that child, and the entry is addressed as anonse_list/<aid>.
     */
    private void sendAnonsToUserAnonsList(Context context) {
        mDatabase = g.c().a();
        if (mDatabase != null && uid != null) {
            String value1 = getDatabaseReferenceString(ReferenceType.USER_ANONSE_LIST);
            e anonsUserDatabaseReference = mDatabase.b(value1);
            if (aid == null) {
                // the push key only serves as a unique suffix; newer anonse get smaller ids
                e prot_aid = anonsUserDatabaseReference.e();
                // With timestamp 1000000000000 the numeric part is 100000000000000 - 1000000000000
                // = 99000000000000, followed by the c() string; sendAnons sets timestamp just
                // before calling here, and it would be 0 otherwise.
                aid = String.valueOf(100000000000000L - timestamp) + prot_aid.c();
                prot_aid.a((Object) null);
                anonsUserDatabaseReference = anonsUserDatabaseReference.b(aid);
            } else {
                anonsUserDatabaseReference = anonsUserDatabaseReference.b(aid);
            }
            // anons_country carries the prefix only for this call and is cleared right after.
            anons_country = CountryUtils.getFbPrefix(context);
            anonsUserDatabaseReference.a(this);
            anons_country = null;
        }
    }

    /**
     * A single path user/<uid>/last_anons with no aid segment, shared by all of the user's
     * listings.
     */
    private void sendAnonsToUserLastAnons(Context context) {
        mDatabase = g.c().a();
        if (mDatabase != null && uid != null) {
            String walue1 = getDatabaseReferenceString(User.ReferenceType.USER_LAST_ANONS);
            e lastAnonsDatabaseReference = mDatabase.b(walue1);
            anons_country = CountryUtils.getFbPrefix(context);
            lastAnonsDatabaseReference.a(this);
            anons_country = null;
        }
    }

    /**
     * The server name is FileUtils.getServerFileName of the local file plus ".jpg", stored in the
     * field chosen by fileType. When hasImage is false nothing changes, and earlier names stay in
     * place.
     */
    private void updateImageFileName(Context context, String currentFileName, FileType fileType) {
        String fileName;
        if (hasImage) {
            Log.d(TAG, "updateImageFileName: updating filenames.");
            fileName = FileUtils.getServerFileName(new File(context.getFilesDir(), currentFileName)) + ".jpg";

            switch (fileType) {
                case SERVER_IMAGE_FILE:
                    serverImageFile = fileName;
                    break;
                case SERVER_THUMBNAIL_FILE:
                    serverThumbnailFile = fileName;
                    break;
                default:
                    Log.e(TAG, "updateImageFileName: wrong fileType: " + fileType);
            }
            Log.d(TAG, "updateImageFileName: serverFileName: " + fileName);
        }
    }

    public Bitmap dajBitmap() {
        return bitmap;
    }

    /**
     * Passes null to all eight listing paths and then to the user-list entry. Image names are
     * still recomputed, because the unpublish flag is false; stored images are not touched here.
     */
    void deleteAnons(Context context) {
        sendAnons(context, true, false, UNPUBLISHED); //usuniecie z listy anonse
        delAnonsFromUserAnonsList(); // usuniecie z listy anonse uzytkownika
    }

    /**
     * The file name argument is never read, because StoreImage's delete branch returns before
     * opening a file. Both the NOT_PUBLISHED and PUBLISHED storage paths get a().
     */
    void deleteFile(Context context, FileType fileType) {
        StoreImage(context, "bez_znaczenia", fileType, true);
    }

    @Override
    public String getEmail() {
        return email;
    }

    /**
     * Returns the stored server name for fileType, or null for an unknown type or a name not yet
     * set.
     */
    String getFileName(FileType fileType) {
        String fileName;
        Log.d(TAG, "getFileName: fileType: " + fileType);
        switch (fileType) {
            case SERVER_IMAGE_FILE:
                fileName = serverImageFile;
                Log.d(TAG, "getFileName: serverImageFile: " + fileName);
                break;
            case SERVER_THUMBNAIL_FILE:
                fileName = serverThumbnailFile;
                Log.d(TAG, "getFileName: serverThumbnailFile: " + fileName);
                break;
            default:
                Log.e(TAG, "getFileName: wrong fileType: " + fileType);
                fileName = null;
        }
        return fileName;
    }

    /**
     * Returns null while aid is unset; the path itself uses uid. Concatenating the enum uses its
     * constant name, so NOT_PUBLISHED with uid "u1" and file "x.jpg" gives
     * "NOT_PUBLISHED/images/u1/x.jpg".
     */
    String getImageStorageString(String filein, ImageStatus imageStatus) {
        if (aid == null) {
            Log.d(TAG, "getImageStorageString: ERROR: aid == null.");
            return null;
        }
        return imageStatus + "/images/" + uid + "/" + filein;
    }

    public String getKategoria() {
        return kategoria;
    }

    @Override
    public String getMiasto() {
        return miasto;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public String getTelefon() {
        return telefon;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Each non-empty server name is also used as the local file name, so the file read from
     * getFilesDir() is the one bearing the server name, and the target is the PUBLISHED path. The
     * imageRequest/<aid> entry is then cleared.
     */
    void publishImage(Context context) {
        Log.d(TAG, "publishImage: serverImageFile: " + serverImageFile);
        Log.d(TAG, "publishImage: serverThumbnailFile: " + serverThumbnailFile);
        if (serverImageFile != null && !serverImageFile.equals("")) {
            StoreImage(context, serverImageFile, FileType.SERVER_IMAGE_FILE, false, ImageStatus.PUBLISHED);
        }
        if (serverThumbnailFile != null && !serverThumbnailFile.equals("")) {
            StoreImage(context, serverThumbnailFile, FileType.SERVER_THUMBNAIL_FILE, false, ImageStatus.PUBLISHED);
        }
        removeImagePublicRequest();
    }

    /**
     * Goes through the status-only branch (unpublish flag true) with "p": only PUBLISH_STATUS at
     * the eight listing paths changes, and image names are not recomputed.
     */
    void publish_anons(Context context) {
        sendAnons(context, false, true, PUBLISHED);
    }

    /**
     * Same admin path as sendAnonsToAdminAnonsList, here given null.
     */
    void removeFromAdminList(Context context) {
        mDatabase = g.c().a();
        e removefromadminlist = mDatabase.b(getAnonsDatabaseReferenceString(CountryUtils.getFbPrefix(context), context, true, true, true, true));
        Log.d(TAG, "sendAnonsToAdminAnonsList: removefromadminlist:" + removefromadminlist);
        removefromadminlist.a((Object) null);
    }

    void removeImagePublicRequest() {
        mDatabase = g.c().a();
        mDatabase.b(getAdminListDatabaseReferencesString()).b(aid).a((Object) null);
    }

    /**
     * Plain send with status "u"; returns StoreImage's result for the full image when hasImage is
     * set, otherwise null.
     */
    h0 sendAnons(Context context) {
        return sendAnons(context, false, false, UNPUBLISHED);
    }

    /**
     * When FirebaseAuth reports a current user, user.s0() is stored in zgloszenie_uid before the
     * admin send, so the value travels with the object. The status at the eight paths is set to
     * "u" either way.
     */
    void unpublish_anons(Context context) {
        FirebaseUser user = FirebaseAuth.getInstance().a();
        if (user != null) {
            zgloszenie_uid = user.s0();
            sendAnonsToAdminAnonsList(context);
        }
        sendAnons(context, false, true, UNPUBLISHED);
    }

    /**
     * bitmap is only stored and returned by this pair; no other method here reads it.
     */
    public void ustawBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private h0 StoreImage(Context context, String currentFileName, FileType fileType, boolean deleteFile) {
        return StoreImage(context, currentFileName, fileType, deleteFile, ImageStatus.NOT_PUBLISHED);
    }

    /**
     * Each ignore flag or empty field swaps its segment for the any-value, and a non-ignored null
     * field throws. With prefix P, region "R", miasto "", kategoria "K" and aid "A", setting only
     * ignoreRegion gives P + "anonse/dowolny/dowolne/K/A". The admin form replaces the prefix with
     * "admin_", as in "admin_anonse/dowolny/dowolne/dowolna/A".
     */
    private String getAnonsDatabaseReferenceString(String fbPrefix, Context context, boolean ignoreRegion, boolean ignoreZanimto, boolean ignoreKategoria, boolean addtoadminlist) {
        String region = this.region;
        String zanimto = this.miasto;
        String kategoria = this.kategoria;
        //ustawienie wartości pustych.
        region = (ignoreRegion || region.equals("")) ?  "dowolny" : region ;
        zanimto = (ignoreZanimto || this.miasto.equals(""))  ? "dowolne" : zanimto;
        kategoria = (ignoreKategoria || this.kategoria.equals("")) ? "dowolna" : kategoria;

        Log.d(TAG, "getAnonsDatabaseReferencesString: BuildConfig.FLAVOR: " + BuildConfig.FLAVOR);
        Log.d(TAG, "getAnonsDatabaseReferencesString: fbPrefix: " + fbPrefix);
        // Side effect: any object passed on after building this path carries the prefix in
        // anons_country.
        anons_country = fbPrefix;

        String databaseReferenceString = (addtoadminlist ? "admin_" : fbPrefix == null ? "error/" : fbPrefix) + "anonse" + "/" + region + "/" + zanimto + "/" + kategoria + "/" + aid;
        return databaseReferenceString;

    }

    /**
     * Root key for image requests; requestImagePublic and removeImagePublicRequest append aid.
     */
    static String getAdminListDatabaseReferencesString() {
        return "imageRequest";
    }

    /**
     * Order matters. timestamp is set before sendAnonsToUserAnonsList, which may derive aid from
     * it, and that call comes before the admin and listing paths that end in aid. Nothing is sent
     * when uid or g.c().a() is null, though image names are still refreshed unless unpublish is
     * set.
     */
    private h0 sendAnons(Context context, boolean delete, boolean unpublish, String publish_status) {
        e anonsDatabaseReference;
        String fbPrefix;

        mDatabase = g.c().a();
        Log.d(TAG, "sendAnons: uid: " + uid);
        // Status-only calls keep the stored server names; delete and plain sends recompute them
        // from the local upload files.
        if (!unpublish) {
            updateImageFileName(context, UPLOAD_THUMBNAIL_FILE, FileType.SERVER_THUMBNAIL_FILE);
            updateImageFileName(context, UPLOAD_IMAGE_FILE, FileType.SERVER_IMAGE_FILE);
        }

        if (mDatabase != null && uid != null) {
            timestamp = System.currentTimeMillis();
            if (!delete && !unpublish) {
                sendAnonsToUserAnonsList(context);
                sendAnonsToUserLastAnons(context);
                sendAnonsToAdminAnonsList(context);
            }

            Log.d(TAG, "sendAnons: for?");
            // the anons is stored under every combination of specific and "any" region/city/category
            for ( Boolean ignoreRegion: new boolean[] {true, false}) {
                for (Boolean ignoreZainteresowanie :  new boolean[] {true, false}) {
                    for (Boolean ignoreKategoria: new boolean[]{true, false}) {
                        Log.d(TAG, "sendAnons: for. ");
                        fbPrefix = CountryUtils.getFbPrefix(context);
                        anonsDatabaseReference = mDatabase.b(getAnonsDatabaseReferenceString(fbPrefix, context, ignoreRegion, ignoreZainteresowanie, ignoreKategoria));
                        // Delete passes null at each path, unpublish sets only the PUBLISH_STATUS
                        // child to publish_status, and a plain send passes the whole object.
                        if (delete) {
                            anonsDatabaseReference.a((Object) null);
                        } else if (unpublish) {

                            Log.d(TAG, "sendAnons: publish_anons: " + unpublish);
                            anonsDatabaseReference.b("PUBLISH_STATUS");
                            anonsDatabaseReference.b("PUBLISH_STATUS").a((Object) publish_status);

                            Log.d(TAG, "sendAnons: anonsDatabaseReference: " + anonsDatabaseReference);
                            Log.d(TAG, "sendAnons: anonsDatabaseReference.child(publish_status): " + anonsDatabaseReference.b("PUBLISH_STATUS"));
                        } else {
                            anonsDatabaseReference.a(this);
                        }
                    }
                }

            }

            // Runs only on a plain send: requestImagePublic first, then the thumbnail, then the
            // full image. Only the full image's result is returned.
            if (hasImage && !delete && !unpublish) {
                Log.d(TAG, "sendAnons: hasImage = true");

                requestImagePublic();

                StoreImage(context, UPLOAD_THUMBNAIL_FILE, FileType.SERVER_THUMBNAIL_FILE);
                return StoreImage(context, UPLOAD_IMAGE_FILE, FileType.SERVER_IMAGE_FILE);
            }
        }

        Log.d(TAG, "sendAnons: mDatabase: " + mDatabase);
        Log.d(TAG, "sendAnons: uid: " + uid);
        return null;
    }

    /**
     * The server name chosen by fileType sets the target path, and currentFileName names the local
     * file read from getFilesDir(). Returns null for an unknown type, an unset server name, a
     * delete, or a missing local file (a stack trace is printed).
     */
    private h0 StoreImage(Context context, String currentFileName, FileType fileType, boolean deleteFile, ImageStatus imageStatus) {
        String fileName;
        switch (fileType) {
            case SERVER_IMAGE_FILE:
                fileName = serverImageFile;
                break;
            case SERVER_THUMBNAIL_FILE:
                fileName = serverThumbnailFile;
                break;
            default:
                fileName = null;
                Log.e(TAG, "StoreImage: wrong fileType: " + fileType);
        }

        Log.d(TAG, "StoreImage: uploadFileName: " + currentFileName);
        Log.d(TAG, "StoreImage: fileType: " + fileType);
        Log.d(TAG, "StoreImage: deleteFile: " + deleteFile);
        Log.d(TAG, "StoreImage: serverFileName: " + fileName);
        if (fileName != null) {
            j imageRef = b.a.c.o.e.g().a(getImageStorageString(fileName, imageStatus));
            Log.d(TAG, "StoreImage: imageRef: " + imageRef);
            // Delete hits both the requested-status path and the PUBLISHED one, so one call covers
            // both copies.
            if (deleteFile) {
                imageRef.a();
                imageRef = b.a.c.o.e.g().a(getImageStorageString(fileName, ImageStatus.PUBLISHED));
                imageRef.a();
                return null;
            }
            FileInputStream stream = null;
            try {
                File f = new File(context.getFilesDir(), currentFileName);
                stream = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (stream != null) {
                return imageRef.a(stream);
            }
        }
        return null;
    }

    /**
     * Every text field except uid passes through myTrim. The status starts as "u", and aid stays
     * null until the first plain send.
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
        PUBLISH_STATUS = UNPUBLISHED;
    }





    /**
     * Leaves every field at its default, with PUBLISH_STATUS still "u" from its initializer.
     */
    public Anons() {

    }

    /**
     * getImageStorageString concatenates the constant itself, so its name forms the first storage
     * path segment.
     */
    enum ImageStatus  {PUBLISHED("public"), NOT_PUBLISHED("not_public");
        String imageStatus;

        ImageStatus(String imageStatus) {
            this.imageStatus = imageStatus;
        }

    }

    /**
     * Selects serverImageFile or serverThumbnailFile in getFileName, updateImageFileName and
     * StoreImage.
     */
    enum FileType {
        SERVER_IMAGE_FILE,
        SERVER_THUMBNAIL_FILE
    }

}
