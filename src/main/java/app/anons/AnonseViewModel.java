/*
 * Holds the state of the ad list screen as LiveData: the current ad list, the filter settings, the
 * progress bar and login button visibility, plus photo bitmap state and a consent state exposed
 * through the two implemented interfaces. The list, filter, progress and login values are each a
 * MutableLiveData changed only through this class's methods and handed out as read-only LiveData.
 * The update and set methods use setValue and must run on the main thread, while the post methods
 * use postValue so background threads can publish. setLoginButtonVisible ties visibility to
 * content: it empties the list when the button shows and re-emits the current filter when it
 * hides.
 */
package app.anons;

import app.ads.ConsentState;
import app.ads.ConsentStateProvider;

import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import logging.Logger;

import photo.PhotoViewModel;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AnonseViewModel extends ViewModel implements ConsentStateProvider, PhotoViewModel {
    /**
     * Static count of constructions in the process, used only in the init log line; nothing
     * decrements it.
     */
    private static int instanceCount;

    private final LiveData progressVisibleData;

    private final MutableLiveData mutableAnonseList;

    private final LiveData anonseListData;

    /**
     * Wall-clock milliseconds recorded by markActionTime; stays 0 until that method is first
     * called.
     */
    private long lastActionTime;

    /**
     * The getter returns this same set rather than a copy, so callers add, remove and read uids on
     * it directly.
     */
    private final Set blockedUids;

    private final Set blockedByUids;

    /**
     * A random int per instance, only logged and returned by getViewModelId; two instances can
     * draw the same value, so it does not identify an instance for certain.
     */
    private final int viewModelId;

    public Integer savedPosition;

    public Parcelable savedState;

    public boolean stateRestored;

    /**
     * Set when the list must be reloaded on the next resume of the main screen: after a block, a
     * report, a deleted or a new ad.
     */
    public boolean reloadPending;

    private final ConsentState consentState;

    private final MutableLiveData bitmapData;

    private final MutableLiveData hasPhotoData;

    private final LiveData addedFlag;

    private final MutableLiveData mutableLoginButtonVisible;

    private final LiveData loginButtonVisibleData;

    private final MutableLiveData mutableFilter;

    private final LiveData filterData;

    private final MutableLiveData mutableProgressVisible;

    public AnonseViewModel() {
        instanceCount++;
        Logger.Companion logger = Logger.INSTANCE;
        logger.log("ViewModel", "init: " + instanceCount);
        this.viewModelId = Random.Default.nextInt();
        logger.log("ViewModel", "viewModelId: " + this.viewModelId);
        this.consentState = new ConsentState();
        this.bitmapData = new MutableLiveData(null);
        this.hasPhotoData = new MutableLiveData(Boolean.FALSE);
        // Must follow the hasPhotoData assignment, because getHasPhotoData reads that field.
        // addedFlag is the same object, so observers of getAddedFlag see every hasPhotoData
        // change.
        this.addedFlag = getHasPhotoData();
        this.mutableLoginButtonVisible = new MutableLiveData(Boolean.TRUE);
        this.loginButtonVisibleData = this.mutableLoginButtonVisible;
        // Created without an initial value, so its value is null until updateFilter runs;
        // setLoginButtonVisible(false) checks for that null.
        this.mutableFilter = new MutableLiveData();
        this.filterData = this.mutableFilter;
        this.mutableProgressVisible = new MutableLiveData(Boolean.FALSE);
        this.progressVisibleData = this.mutableProgressVisible;
        // No initial value either, so observers get nothing until the first list arrives through
        // updateAnonseList or postAnonseList.
        this.mutableAnonseList = new MutableLiveData();
        this.anonseListData = this.mutableAnonseList;
        // LinkedHashSet keeps insertion order, so iterating blocked or blocked-by uids follows
        // the order they were added.
        this.blockedUids = new LinkedHashSet();
        this.blockedByUids = new LinkedHashSet();
    }

    @Override
    public LiveData getAddedFlag() {
        return this.addedFlag;
    }

    @Override
    public MutableLiveData getBitmapData() {
        return this.bitmapData;
    }

    @Override
    public MutableLiveData getHasPhotoData() {
        return this.hasPhotoData;
    }

    @Override
    public ConsentState getConsentState() {
        return this.consentState;
    }

    public final LiveData getAnonseListData() {
        return this.anonseListData;
    }

    public final Set getBlockedUids() {
        return this.blockedUids;
    }

    public final LiveData<FilterSettings> getFilterData() {
        return this.filterData;
    }

    public final long getLastActionTime() {
        return this.lastActionTime;
    }

    public final LiveData<Boolean> getProgressVisibleData() {
        return this.progressVisibleData;
    }

    public final LiveData<Boolean> getLoginButtonVisibleData() {
        return this.loginButtonVisibleData;
    }

    public final int getViewModelId() {
        return this.viewModelId;
    }

    public final Set getBlockedByUids() {
        return this.blockedByUids;
    }

    private final void setLastActionTime(long time) {
        this.lastActionTime = time;
    }

    public final void updateAnonseList(List anonseList) {
        Intrinsics.checkNotNullParameter(anonseList, "anonseList");
        // setValue delivers to observers at once, so this must be called on the main thread;
        // background code uses postAnonseList instead.
        this.mutableAnonseList.setValue(anonseList);
    }

    public final void updateFilter(FilterSettings filter) {
        Intrinsics.checkNotNullParameter(filter, "filter");
        this.mutableFilter.setValue(filter);
    }

    public final void markActionTime() {
        setLastActionTime(System.currentTimeMillis());
    }

    public final void setProgressVisible(boolean visible) {
        Logger.INSTANCE.log("ViewModel", "showLoadingAnonseProgressBar.value: " + visible);
        this.mutableProgressVisible.setValue(visible);
    }

    /**
     * Hiding the button re-sets the current filter so filter observers fire again with the same
     * settings; showing it replaces the list with an empty one. Both of these changes are emitted
     * before the new visibility value.
     */
    public final void setLoginButtonVisible(boolean visible) {
        Logger.INSTANCE.log("ViewModel", "setShowLoginButton: " + visible);
        if (!visible) {
            FilterSettings settings = (FilterSettings) this.mutableFilter.getValue();
            if (settings != null) {
                updateFilter(settings);
            }
        } else {
            updateAnonseList(CollectionsKt.emptyList());
        }
        this.mutableLoginButtonVisible.setValue(visible);
    }

    public final void postAnonseList(List anonseList) {
        Intrinsics.checkNotNullParameter(anonseList, "anonseList");
        // postValue hands the list to the main thread; if it is called several times before that
        // thread runs, observers receive only the last list.
        this.mutableAnonseList.postValue(anonseList);
    }

    public final void postProgressVisible(boolean visible) {
        Logger.INSTANCE.log("ViewModel", "threadShowLoadingAnonseProgressBar.value: " + visible);
        // Same as setProgressVisible but safe from any thread; as with postAnonseList, rapid calls
        // collapse into the last value.
        this.mutableProgressVisible.postValue(visible);
    }
}
