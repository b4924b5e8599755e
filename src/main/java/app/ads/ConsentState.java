package app.ads;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

/** State holder for the consent form button and consent status signals. */
public final class ConsentState {
	/**
	 * Private mutable sources, exposed only as read-only LiveData.
	 */
	private final MutableLiveData mutableConsentGiven;
	private final LiveData consentGiven;
	private final MutableLiveData mutableUserActions;
	private final LiveData userActions;

	public ConsentState() {
		// Starts at false and 0 until a consent status arrives.
		this.mutableConsentGiven = new MutableLiveData(false);
		this.consentGiven = mutableConsentGiven;
		this.mutableUserActions = new MutableLiveData(0);
		this.userActions = mutableUserActions;
	}

	public final LiveData<Boolean> getConsentGiven() {
		return consentGiven;
	}

	public final LiveData getUserActions() {
		return userActions;
	}

	public final void setConsentGiven(boolean newValue) {
		// Repeated identical values are skipped, so observers are only told about real changes.
		if (!Intrinsics.areEqual(mutableConsentGiven.getValue(), newValue)) {
			mutableConsentGiven.setValue(newValue);
		}
	}

	/**
	 * Always sets the value, so observers fire even when the same status is posted again.
	 */
	public final void setUserActions(int actions) {
		mutableUserActions.setValue(actions);
	}
}
