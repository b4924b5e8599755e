/*
 * Holds two LiveData values that AdsManager writes and observers read: whether a consent button is
 * needed, which starts false, and the consent status, which starts at 0. Writes go through the
 * setters on the mutable objects, while the getters hand out the same objects typed as read-only
 * LiveData.
 */
package app.ads;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

/** State holder for the consent form button and consent status signals. */
public final class ConsentState {
	private final MutableLiveData mutableConsentButtonNeeded;
	private final LiveData consentButtonNeeded;
	private final MutableLiveData mutableConsentStatus;
	private final LiveData consentStatus;

	public ConsentState() {
		this.mutableConsentButtonNeeded = new MutableLiveData(false);
		this.consentButtonNeeded = mutableConsentButtonNeeded;
		this.mutableConsentStatus = new MutableLiveData(0);
		this.consentStatus = mutableConsentStatus;
	}

	public final LiveData<Boolean> getConsentButtonNeeded() {
		return consentButtonNeeded;
	}

	public final LiveData getConsentStatus() {
		return consentStatus;
	}

	public final void setConsentButtonNeeded(boolean newValue) {
		// Equal values are skipped, so button observers fire only on a real change, unlike status
		// observers.
		if (!Intrinsics.areEqual(mutableConsentButtonNeeded.getValue(), newValue)) {
			mutableConsentButtonNeeded.setValue(newValue);
		}
	}

	public final void setConsentStatus(int status) {
		// There is no equality check here, so posting the same status again still notifies
		// observers, which AdsManager relies on to retry ad loads; setValue must be called on the
		// main thread.
		mutableConsentStatus.setValue(status);
	}
}
